/*
 * Converts a push-switch status intent into a PushSwitchStatus and reports it to the callback's
 * onPushStatus. isMatch checks the action and method extra against decoded constants. During
 * parsing, a status whose code equals a decoded constant also has its notification-message and
 * through-message switches saved for the intent's package, so the stored settings match what is
 * reported.
 */
package com.meizu.cloud.pushsdk.handler.statuscallback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class SwitchStatusHandler extends AbstractMessageHandler {

    public SwitchStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Single-bit type value, distinct from the values returned by the other handlers.
        return 256;
    }

    public void notifySwitch(PushSwitchStatus pushSwitchStatus, NotificationCallback callback) {
        // A null status, or no callback, means nothing is reported; the NotificationCallback
        // argument is not used.
        if (getCallback() != null && pushSwitchStatus != null) {
            getCallback().onPushStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    public void handle(Object pushMessage, NotificationCallback callback) {
        notifySwitch((PushSwitchStatus) pushMessage, callback);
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
            if (StringDecoder._se_v1("").intern()
                .equals(extraType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return applySwitchStatus(intent);
    }

    public PushSwitchStatus applySwitchStatus(Intent intent) {
        PushSwitchStatus pushSwitchStatus;
        String message = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        // A non-empty string extra is parsed by StatusParser; otherwise a serialized
        // PushSwitchStatus is read from another extra.
        if (!TextUtils.isEmpty(message)) {
            pushSwitchStatus = StatusParser.parsePushSwitchStatus(message);
        } else {
            pushSwitchStatus = (PushSwitchStatus) intent
                .getSerializableExtra(StringDecoder._se_v1("")
                .intern());
        }
        String code = pushSwitchStatus.getCode();
        // Only a status with the matching code updates the stored switches; any other code is
        // returned without touching PackageUtils.
        if (StringDecoder._se_v1("").intern().equals(code)) {
            String packageName = getIntentPackageName(intent);
            String tag = StringDecoder._se_v1("")
                .intern() + packageName
                + StringDecoder._se_v1("")
                .intern() + pushSwitchStatus;
            DebugLogger.e(StringDecoder._se_v1("")
                .intern(), tag);
            // Both switches are written for the package named in the intent, which need not be
            // this app's own package.
            PackageUtils.setNotificationMessageSwitch(getContext(), packageName,
                pushSwitchStatus.isSwitchNotificationMessage());
            PackageUtils.setThroughMessageSwitch(getContext(), packageName,
                pushSwitchStatus.isSwitchThroughMessage());
        }
        return pushSwitchStatus;
    }

}
