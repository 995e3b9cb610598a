/*
 * Handles pass-through messages, which go to the app's callback as text instead of being
 * displayed. isMatch first gates on canHandle with 1, then accepts an intent in one of three
 * cases: a receive action whose intent method equals a task key, a receive action with an empty
 * method whose extra under that key is a non-custom message, or a second decoded action.
 * parseMessage builds a MessageV3 from the intent extras, and handleThroughMessage passes its text
 * and a stats map to the callback. A click uploads a report keyed by the package parsed from the
 * message text, or else by the intent's upload package.
 */
package com.meizu.cloud.pushsdk.handler.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.StatsReport;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class ThroughMessageHandler extends AbstractMessageHandler {
    public ThroughMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void handle(Object object, NotificationCallback notificationCallback) {
        // The object is null when parseMessage routed the intent to onMessageIntent instead, and
        // handleThroughMessage checks for that.
        handleThroughMessage((MessageV3) object, notificationCallback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // Rejecting here skips both action tests below, including the final one.
        if (!canHandle(1, getUploadPackageName(intent)))
            return false;

        boolean isReceiveMessage = StringDecoder.decode("").intern().equals(intent.getAction());
        if (isReceiveMessage) {
            String taskKey = StringDecoder.decode("").intern();
            boolean isTask = taskKey.equals(getIntentMethod(intent));
            if (isTask) {
                return true;
            } else if (TextUtils.isEmpty(getIntentMethod(intent))) {
                // Same key as the method value above
                String message = intent.getStringExtra(taskKey);
                // An empty message, or one that isCustomMessage accepts, is refused here, and
                // control falls through to the last action test.
                if (!TextUtils.isEmpty(message) && !isCustomMessage(message)) {
                    return true;
                }
            }
        }
        // Reached when the receive branch does not return true. A match on this decoded action
        // accepts the intent without any method or message check.
        return StringDecoder.decode("").intern().equals(intent.getAction());
    }

    @Override
    public void onMessageClick(Object object) {
        MessageV3 messageV3 = (MessageV3) object;
        reportClick(messageV3);
    }

    @Override
    public Object parseIntent(Intent intent) {
        MessageV3 messageV3 = parseMessage(intent);
        return messageV3;
    }

    public void handleThroughMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // All three conditions must hold, so a null message, empty text or missing callback means
        // neither onMessage nor onMessageWithStats fires.
        if (getCallback() != null && messageV3 != null && !TextUtils.isEmpty(messageV3.getThroughMessage())) {
            getCallback().onMessage(getContext(), messageV3.getThroughMessage());
            // The builder takes the task id as message id, the seq id as task id and the push
            // timestamp as app id. toParams converts the built report into the form the callback
            // receives.
            getCallback().onMessageWithStats(getContext(), messageV3.getThroughMessage(),
                    StatsReport.newBuilder()
                            .setMessageId(messageV3.getTaskId())
                            .setTaskId(messageV3.getSeqId())
                            .setAppId(messageV3.getPushTimestamp())
                            .setDeviceId(messageV3.getDeviceId())
                            .build().toParams());
        }
    }

    public void reportClick(MessageV3 messageV3) {
        // Clicks lacking a device id or a task id are not uploaded at all.
        if (messageV3 != null && !TextUtils.isEmpty(messageV3.getDeviceId()) && !TextUtils.isEmpty(messageV3.getTaskId())) {
            // A package name parsed from the message text takes priority, and the intent's upload
            // package is used only when that parse yields null or empty.
            String packageName = getPackageNameFromMessage(messageV3.getThroughMessage());
            if (!TextUtils.isEmpty(packageName)) {
                LogUploader.upload(getContext(), packageName, messageV3.getDeviceId(), messageV3.getTaskId(),
                        messageV3.getSeqId(), messageV3.getPushTimestamp());
            } else {
                LogUploader.upload(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                        messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }
        }
    }

    public MessageV3 parseMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        // This action short-circuits: the raw intent goes to onMessageIntent and null is returned,
        // so handle later receives null and does nothing.
        if (StringDecoder.decode("").intern().equals(intent.getAction())) {
            getCallback().onMessageIntent(getContext(), intent);
            return null;
        }
        // Each field is read from the intent by base-class helpers. The upload package name stored
        // last is the fallback that reportClick uses.
        messageV3.setThroughMessage(intent.getStringExtra(StringDecoder.decode("").intern()));
        messageV3.setTaskId(getTaskId(intent));
        messageV3.setDeviceId(getDeviceId(intent));
        messageV3.setSeqId(getSeqId(intent));
        messageV3.setPushTimestamp(getPushTimestamp(intent));
        messageV3.setUploadDataPackageName(getUploadPackageName(intent));
        return messageV3;
    }

}
