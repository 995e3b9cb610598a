/*
 * Delivers a plain string message: isMatch accepts an intent whose action and method extra equal
 * decoded constants, parseIntent reads the message string extra, and handle passes it to the
 * callback's onMessage.
 */
package com.meizu.cloud.pushsdk.handler.statuscallback;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class StringMessageHandler extends AbstractMessageHandler {

    public StringMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Single-bit type value, distinct from the values returned by the other handlers.
        return 16384;
    }

    @Override
    public void handle(Object pushMessage, NotificationCallback callback) {
        notifyMessage((String) pushMessage, callback);
    }

    public void notifyMessage(String message, NotificationCallback callback) {
        // A null message, from a missing extra, is dropped, as is any message when no callback is
        // set; an empty string is still delivered.
        if (getCallback() != null && message != null) {
            getCallback().onMessage(getContext(), message);
        }
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("")
            .intern().equals(action)) {
            String extraType = getIntentMethod(intent);
            if (StringDecoder._se_v1("")
                .intern().equals(extraType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessageExtra(intent);
    }

    public String getMessageExtra(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
    }
}
