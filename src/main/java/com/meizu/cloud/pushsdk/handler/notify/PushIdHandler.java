/*
 * Receives a push id delivered by intent. isMatch accepts either of two decoded actions, the
 * second only when a named string extra is non-empty. parseIntent reads the push id extra and
 * stores it, with status 0, under this app's own package name. handle then forwards the id to
 * onPushIdReceived, so parseIntent must run first because handle only casts the object it
 * produced.
 */
package com.meizu.cloud.pushsdk.handler.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class PushIdHandler extends AbstractMessageHandler {
    public PushIdHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 16;
    }


    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        if (!StringDecoder.decode("").intern().equals(action)) {
            // The second action only matches when it carries a non-empty extra
            String action2 = intent.getAction();
            if (!StringDecoder.decode("").intern().equals(action2)
                    || TextUtils.isEmpty(intent.getStringExtra(StringDecoder.decode("").intern())))
                return false;
        }
        return true;
    }

    @Override
    public void handle(Object object, NotificationCallback notificationCallback) {
        handleString((String) object, notificationCallback);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseStringExtra(intent);
    }

    public String parseStringExtra(Intent intent) {
        // No emptiness check comes before the saves, so whatever the extra holds, null included,
        // is passed to PackageUtils.
        String pushId = intent.getStringExtra(StringDecoder.decode("").intern());
        PackageUtils.savePushId(getContext(), pushId, getContext().getPackageName());
        // The id and its status are both keyed by this app's own package name, not by a name read
        // from the intent.
        PackageUtils.savePushIdStatus(getContext(), 0, getContext().getPackageName());
        return pushId;
    }

    public void handleString(String string, NotificationCallback notificationCallback) {
        // Without a callback the id is still saved by parseStringExtra but never delivered.
        if (getCallback() != null) {
            getCallback().onPushIdReceived(getContext(), string);
        }
    }


}
