/*
 * Handles intents that carry a notification message. isMatch accepts an intent only when canHandle
 * allows type 0 for its upload package and both the action and the intent method equal decoded
 * constants. parseIntent turns the serialized extra into a MessageV3. The arrival and click hooks
 * both report that message as arrived through LogUploader. showNotification lets the supplied
 * callback display it, then tells the handler callback it arrived, and removal reporting sends the
 * same six message fields as arrival.
 */
package com.meizu.cloud.pushsdk.handler.notify;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class NotificationMessageHandler extends SelfDefineMessageHandler {

    public NotificationMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        // Type code 2 sets this handler apart from the three sibling handlers shown, which return
        // 16, 32 and 8.
        return 2;
    }

    @Override
    public void showNotification(MessageV3 message, NotificationCallback notificationCallback) {
        // With no callback nothing is shown, and onNotificationArrived is not fired either.
        if (notificationCallback != null) {
            notificationCallback.show(message);
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
    }


    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String packageName = getUploadPackageName(intent);
        // The base-class check is asked with 0 here, whereas ThroughMessageHandler asks it with 1.
        if (!canHandle(0, packageName))
            return false;
        boolean self = StringDecoder.decode("").intern().equals(intent.getAction());
        // Both tests must pass, so a matching action with a different or missing intent method is
        // rejected.
        return self && StringDecoder.decode("").intern().equals(getIntentMethod(intent));
    }

    @Override
    public void onMessageClick(Object object) {
        MessageV3 messageV3 = (MessageV3) object;
        // A click is reported through reportArrived, the same upload that onMessageArrival makes.
        reportArrived(messageV3);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void onMessageArrival(Object object) {
        MessageV3 messageV3 = (MessageV3) object;
        reportArrived(messageV3);
    }

    @Override
    public void reportArrived(MessageV3 messageV3) {
        LogUploader.uploadArrived(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    public void reportRemoved(MessageV3 messageV3) {
        LogUploader.uploadRemoved(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        // The extra must hold an MPushMessage: another Serializable type makes the cast throw
        // ClassCastException, and a missing extra yields null, which fails at getTaskId below.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(StringDecoder.decode("").intern());
        // The task id comes from the deserialized message, while the package name and device id
        // are read from the intent by base-class helpers.
        return MessageV3.parse(getUploadPackageName(intent),
                getDeviceId(intent),
                mPushMessage.getTaskId(),
                mPushMessage);
    }


}
