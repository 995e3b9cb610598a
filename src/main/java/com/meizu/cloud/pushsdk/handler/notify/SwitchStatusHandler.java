/*
 * Derives the push switch status from an intent. isMatch accepts one decoded action outright, or a
 * second only when a named string extra is empty, which is the reverse of the PushIdHandler test.
 * parseBoolean reads a boolean flag and two string extras, logs them, and computes the status,
 * clearing the stored push id whenever the result is true. handleBoolean then passes that result
 * to onPushStatus.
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

public class SwitchStatusHandler extends AbstractMessageHandler {
    public SwitchStatusHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 32;
    }


    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        if (!StringDecoder.decode("").intern().equals(action)) {
            // The second action only matches when the extra is empty
            String action2 = intent.getAction();
            if (!StringDecoder.decode("").intern().equals(action2)
                    || !TextUtils.isEmpty(intent.getStringExtra(StringDecoder.decode("").intern())))
                return false;
        }
        return true;
    }

    @Override
    public void handle(Object object, NotificationCallback notificationCallback) {
        // The unboxing in handleBoolean needs a non-null Boolean, and parseBoolean only ever
        // returns true or false.
        handleBoolean((Boolean) object, notificationCallback);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseBoolean(intent);
    }

    public Boolean parseBoolean(Intent intent) {
        // A missing boolean extra defaults to false.
        boolean switchStatus = intent.getBooleanExtra(StringDecoder.decode("").intern(), false);
        String message = intent.getStringExtra(StringDecoder.decode("").intern());
        String action = intent.getStringExtra(StringDecoder.decode("").intern());
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern()).append(switchStatus).append(StringDecoder.decode("").intern()).append(message).append(StringDecoder.decode("").intern()).append(action);
        DebugLogger.i(StringDecoder.decode("").intern(), sb.toString());
        // The result is true if the message is null or empty, the flag is true, or the action
        // extra is non-empty. For example, flag false with message "ok" and no action is the only
        // shape that returns false.
        if (TextUtils.isEmpty(message) || switchStatus || !TextUtils.isEmpty(action)) {
            // An empty push id is stored for this package only on the true branch. The false
            // branch leaves the stored id untouched.
            PackageUtils.savePushId(getContext(), "", getContext().getPackageName());
            return true;
        }
        return false;
    }

    public void handleBoolean(Boolean bool, NotificationCallback notificationCallback) {
        // Without a callback the computed status is dropped, although any push id clearing in
        // parseBoolean has already happened.
        if (getCallback() != null) {
            getCallback().onPushStatus(getContext(), bool.booleanValue());
        }
    }


}
