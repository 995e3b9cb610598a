/*
 * Handles intents that carry a notification task. isMatch accepts an intent when its action equals
 * a decoded constant and its message's limit frequency, as text, equals another. parseIntent
 * builds a PushTaskInfo from the extras, and that object comes back through display, which reports
 * a statistics event, or handle, which cancels the notification whose id is the task's status
 * value.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageEntity;
import com.meizu.cloud.pushsdk.handler.model.PushTaskInfo;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogUploader;

public class NotificationHandler extends AbstractMessageHandler {

    public NotificationHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Single-bit type value, distinct from the values returned by the other handlers here.
        return 262144;
    }

    public void showNotification(PushTaskInfo pushTaskInfo) {
        // Uploads an event built from the task id and the payload's statistics info: device id,
        // push timestamp, sequence id and service package; nothing is posted to the notification
        // bar here.
        LogUploader.uploadEvent(getContext(), pushTaskInfo.getTaskId(), pushTaskInfo
            .getPayload().getStatisticsInfo().getDeviceId(), pushTaskInfo.getPayload().getStatisticsInfo().getPushTimestamp(), pushTaskInfo.getPayload().getStatisticsInfo().getSeqId(), pushTaskInfo.getPayload()
            .getStatisticsInfo().getServicePackage());
    }

    public void cancelNotification(PushTaskInfo pushTaskInfo, NotificationCallback callback) {
        // The service name is decoded at runtime, and a null manager skips all cancellation,
        // including the controller step.
        NotificationManager notificationManager = (NotificationManager) getContext()
            .getSystemService(StringDecoder._se_v1("")
            .intern());
        if (notificationManager != null) {
            String tag = StringDecoder._se_v1("")
                .intern() + pushTaskInfo.getStatus();
            DebugLogger.e(StringDecoder._se_v1("")
                .intern(), tag);
            // The task's status is the notification id both here and in the controller below, so a
            // status of 7 cancels id 7 in both places.
            notificationManager.cancel(pushTaskInfo.getStatus());
            // The SDK's own record of the id is dropped as well; this is skipped when PushCore
            // returns no controller.
            NotificationController notificationController = PushCore.getInstance(getContext()).getNotificationController();
            if (notificationController != null) {
                notificationController.cancelNotificationById(pushTaskInfo.getStatus());
            }
        }
    }

    @Override
    public void handle(Object pushMessage, NotificationCallback callback) {
        cancelNotification((PushTaskInfo) pushMessage, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern());
        // Defaults to 0, so an intent with no message extra, or a message without a limit, is
        // compared as the text "0".
        int limit = 0;
        String messageString = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        if (!TextUtils.isEmpty(messageString)) {
            MessageEntity messageEntity = MessageEntity.parse(messageString);
            if (messageEntity.getLimit() != null) {
                // For example, a frequency of 3 becomes the string "3" in the check below.
                limit = messageEntity.getLimit().getFrequency();
            }
        }
        String action = intent.getAction();
        // Both conditions must hold, and the limit is compared as decimal text, not as a number.
        if (StringDecoder._se_v1("")
            .intern().equals(action) && StringDecoder._se_v1("").intern()
            .equals(String.valueOf(limit))) {
            return true;
        }
        return false;
    }

    @Override
    public void display(Object obj) {
        showNotification((PushTaskInfo) obj);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return buildMessage(intent);
    }

    /**
     * Each missing extra is passed on as null, and the PushTaskInfo arguments follow a different
     * order from the reads: task id, sender package, message, message id, app id.
     */
    public PushTaskInfo buildMessage(Intent intent) {
        String message = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        String appId = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        String messageId = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        String taskId = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        String localId = getIntentPackageName(intent);
        return new PushTaskInfo(taskId, localId, message, messageId, appId);
    }
}
