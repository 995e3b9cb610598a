package com.meizu.cloud.pushsdk.handler.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.device.DeviceIdUtils;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import org.json.JSONObject;

/**
 * One kind of message the push channel delivers to the app. {@link #processIntent} runs an intent
 * through the handler: match, parse, verify, report, then show now, later, or not at all.
 */
public abstract class AbstractMessageHandler {
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_UPLOAD_PACKAGE = "upload_package";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_SEQ_ID = "seq_id";
    public static final String EXTRA_PUSH_TIMESTAMP = "push_timestamp";
    public static final String EXTRA_STATISTICS = "statistics";
    public static final String EXTRA_DELAYED_REPORT_MILLIS = "delayed_report_millis";

    private final Context context;
    private final HandlerCallback callback;

    public AbstractMessageHandler(Context context, HandlerCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public abstract int getType();

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    /** Runs one intent through this handler; false when the intent is not of its kind. */
    public boolean processIntent(Intent intent) {
        if (!isMatch(intent)) {
            return false;
        }
        Object message = parseIntent(intent);
        if (message == null || !verifyMessage(message, context.getPackageName())) {
            return true;
        }
        refresh(message);
        display(message);
        onMessageClick(message);
        int condition = checkDisplayCondition(message);
        if (condition == 0 || condition == 2) {
            if (isUriPackageAvailable(message)) {
                handle(message, buildNotification(message));
            } else {
                reportRemoved(message);
            }
        } else if (condition == 3) {
            scheduleDisplay(message);
        } else if (condition == 4) {
            dispatchToCallback(message);
        } else {
            reportRemoved(message);
        }
        return true;
    }

    public boolean isMatch(Intent intent) {
        return false;
    }

    public Object parseIntent(Intent intent) {
        return null;
    }

    public void handle(Object message, NotificationCallback callback) {
    }

    public boolean verifyMessage(Object message, String packageName) {
        return true;
    }

    public void reportMessage(Object message) {
    }

    public void onMessageClick(Object message) {
    }

    public void onMessageArrival(Object message) {
    }

    public void display(Object message) {
    }

    public void refresh(Object message) {
    }

    public NotificationCallback buildNotification(Object message) {
        return null;
    }

    public void reportRemoved(Object message) {
    }

    /** 0 show, 1 expired, 2 in its window now, 3 later, 4 screen off, 5 advertised app installed. */
    public int checkDisplayCondition(Object message) {
        return 0;
    }

    public void scheduleDisplay(Object message) {
    }

    public void dispatchToCallback(Object message) {
    }

    public boolean isUriPackageAvailable(Object message) {
        return true;
    }

    public String getMessageType(Intent intent) {
        return intent.getStringExtra(EXTRA_MESSAGE_TYPE);
    }

    public String getIntentMethod(Intent intent) {
        return intent.getStringExtra(EXTRA_METHOD);
    }

    /** The device id the intent carries; without an intent, this device's. */
    public String getDeviceId(Intent intent) {
        String deviceId = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_ID);
        return TextUtils.isEmpty(deviceId) ? DeviceIdUtils.getDeviceId(context) : deviceId;
    }

    public String getPackageName(Intent intent) {
        return intent.getStringExtra(EXTRA_PACKAGE);
    }

    /** The package the intent was sent to. */
    public String getIntentPackageName(Intent intent) {
        return intent.getPackage() != null ? intent.getPackage() : context.getPackageName();
    }

    public String getUploadPackageName(Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_UPLOAD_PACKAGE);
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    public String getTaskId(Intent intent) {
        return intent.getStringExtra(EXTRA_TASK_ID);
    }

    public String getSeqId(Intent intent) {
        return intent.getStringExtra(EXTRA_SEQ_ID);
    }

    public String getPushTimestamp(Intent intent) {
        return intent.getStringExtra(EXTRA_PUSH_TIMESTAMP);
    }

    public String getStatisticsInfo(Intent intent) {
        return intent.getStringExtra(EXTRA_STATISTICS);
    }

    public long getDelayedReportMillis(Intent intent) {
        return intent.getLongExtra(EXTRA_DELAYED_REPORT_MILLIS, 0);
    }

    /** A message is for this app when it names the app's package. */
    public boolean isMessageValid(MessageV3 message, String packageName) {
        return packageName.equals(message.getPackageName());
    }

    /** Whether the package takes notifications (type 0) or through messages (type 1): its switch. */
    public boolean canHandle(int type, String packageName) {
        return type == 0 ? PackageUtils.isNotificationMessageSwitchOn(context, packageName)
                : PackageUtils.isThroughMessageSwitchOn(context, packageName);
    }

    /** A through message that is a JSON object with a notification in it is shown as a notification. */
    public boolean isCustomMessage(String message) {
        try {
            return new JSONObject(message).has("notification");
        } catch (Exception e) {
            return false;
        }
    }

    public void onMessageHandled(Context context, MessageV3 message) {
        DebugLogger.i(getClass().getSimpleName(), "handled " + message);
    }

    public void onNotificationShown(MessageV3 message) {
        reportMessage(message);
    }

    /** The package a through message names in its JSON, or null. */
    public String getPackageNameFromMessage(String message) {
        try {
            return new JSONObject(message).optString(EXTRA_PACKAGE, null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCachedPushId() {
        return PackageUtils.getPushId(context, context.getPackageName());
    }
}
