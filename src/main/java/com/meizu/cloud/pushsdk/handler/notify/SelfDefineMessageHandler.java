/*
 * Handles one kind of push message from an incoming intent through to display. isMatch decides
 * whether an intent belongs here, and parseMessage turns it into a MessageV3. The other hooks then
 * check, report, time or render that message. Each Object-typed override casts its argument to
 * MessageV3 and forwards it to a typed public method. The class declares no fields and reads the
 * context and callback through the base class getters. The display-time result, the delayed-alarm
 * intent and the stat-callback intent are all built from the same MessageV3.
 */
package com.meizu.cloud.pushsdk.handler.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flymestyle.FlymePictureNotification;
import com.meizu.cloud.pushsdk.notification.flymestyle.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.flymestyle.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.LogUploader;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete handler whose typed methods do the work, with the generic hooks below acting only as
 * casting adapters.
 */
public class SelfDefineMessageHandler extends AbstractMessageHandler {

    public SelfDefineMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Constant type code handed to callers of getType; nothing in this class reads it back.
        return 4;
    }

    /**
     * Returns the click package name for the notification, or null. A null or empty self-define
     * string returns null before any parsing. Malformed JSON, or JSON missing the expected key,
     * makes getString throw JSONException, which is logged and also ends in null. The caller
     * passes null straight to the builder unchanged.
     */
    private String parseSelfDefineContent(MessageV3 messageV3) {
        MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
        String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        if (TextUtils.isEmpty(selfDefineContentString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(selfDefineContentString);
            return jsonObject.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return null;
    }

    @Override
    public NotificationCallback buildNotification(Object object) {
        return createNotification((MessageV3) object);
    }

    /**
     * A null callback shows nothing and also skips onNotificationShown. Otherwise the message is
     * shown first and only then marked as shown, so the shown hook never runs for a message that
     * was not handed to a renderer.
     */
    public void showNotification(MessageV3 messageV3, NotificationCallback callback) {
        if(callback != null) {
            callback.show(messageV3);
            onNotificationShown(messageV3);
        }
    }

    @Override
    public void handle(Object object, NotificationCallback callback) {
        showNotification((MessageV3) object , callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        // Accepts in three steps, and the first failing check returns false. canHandle on the
        // upload package gates everything. Then an action and method pair equal to fixed constants
        // accepts at once. Otherwise only an empty method falls through to the extra-based check.
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (!canHandle(0, getUploadPackageName(intent))) {
            return false;
        }
        if (StringDecoder._se_v1("").intern().equals(intent.getAction()) &&
                StringDecoder._se_v1("").intern().equals(getIntentMethod(intent))) {
            return true;
        }
        // A non-empty method that failed the pair test above is rejected here without looking at
        // the extra.
        String selfDefineContent = getIntentMethod(intent);
        if (TextUtils.isEmpty(selfDefineContent)) {
            // With no method, the message text itself must be present in this extra and must pass
            // isCustomMessage; an absent or empty extra returns false.
            String miPushMsg = intent.getStringExtra(StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(miPushMsg)) {
                return false;
            }
            if (isCustomMessage(miPushMsg)) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verifyMessage(Object object, String packageName) {
        return checkMessage((MessageV3)object, packageName);
    }

    @Override
    public void reportMessage(Object object) {
        reportArrived((MessageV3) object);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void reportRemoved(Object object) {
        reportRemoved((MessageV3) object);
    }

    @Override
    public int checkDisplayCondition(Object object) {
        return evaluateDisplayCondition((MessageV3) object);
    }

    @Override
    public void scheduleDisplay(Object object) {
        scheduleDelayedDisplay((MessageV3) object);
    }

    @Override
    public void dispatchToCallback(Object object) {
        sendToCallback((MessageV3) object);
    }

    @Override
    public boolean isUriPackageAvailable(Object object) {
        return isUriPackageInstalled((MessageV3) object);
    }

    /**
     * Typed form of verifyMessage; the result comes entirely from the base class isMessageValid.
     */
    public boolean checkMessage(MessageV3 messageV3, String packageName) {
        return isMessageValid(messageV3, packageName);
    }

    /**
     * Picks a renderer from the base style first and then the inner style, all sharing one
     * builder. FLYME and ANDROID each map the four expandable inner styles to their own classes,
     * except that video uses the same VideoNotification under both. PURE_PICTURE ignores the inner
     * style. A null style, or any unmatched pair, falls to DefaultNotification, so the result is
     * never null.
     */
    public NotificationCallback createNotification(MessageV3 messageV3) {
        PushNotificationBuilder mPushNotificationBuilder = new PushNotificationBuilder(getContext());
        mPushNotificationBuilder.setClickPackageName(parseSelfDefineContent(messageV3));
        // The callback gets the builder after the click package is set and before any renderer is
        // constructed with it.
        getCallback().setupNotificationBuilder(mPushNotificationBuilder);
        NotificationCallback notification = null;
        if(messageV3.getNotificationStyle() != null) {
            int baseStyleCode = messageV3.getNotificationStyle().getBaseStyle();
            if (BaseStyleModel.FLYME.getCode() == baseStyleCode) {
                int innerStyleCode = messageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new FlymeStandardNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new FlymeTextNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new FlymePictureNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new com.meizu.cloud.pushsdk.notification.androidstyle.VideoNotification(getContext(), mPushNotificationBuilder);
                }
            } else if(BaseStyleModel.PURE_PICTURE.getCode() == baseStyleCode) {
                notification = new com.meizu.cloud.pushsdk.notification.PurePictureNotification(getContext(), mPushNotificationBuilder);
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } else if(BaseStyleModel.ANDROID.getCode() == baseStyleCode) {
                int innerStyleCode = messageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new com.meizu.cloud.pushsdk.notification.androidstyle.AndroidStandardNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new com.meizu.cloud.pushsdk.notification.androidstyle.AndroidPictureNotification(getContext(), mPushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyleCode) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    notification = new com.meizu.cloud.pushsdk.notification.androidstyle.VideoNotification(getContext(), mPushNotificationBuilder);
                }
            }
        }
        if (notification == null) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            notification = new com.meizu.cloud.pushsdk.notification.DefaultNotification(getContext(), mPushNotificationBuilder);
        }
        return notification;
    }

    /**
     * An empty or absent URI package counts as available, so only messages naming a package are
     * checked against installed apps.
     */
    public boolean isUriPackageInstalled(MessageV3 messageV3) {
        String uriPackageName = messageV3.getUriPackageName();
        if (!TextUtils.isEmpty(uriPackageName)) {
            return MzSystemUtils.isPackageInstalled(getContext(), uriPackageName);
        }
        return true;
    }

    /**
     * Returns the first matching case in this order: 0 when nothing applies, 4 for bright remind
     * on a non-interactive screen, 5 for a recent ad install, and 1, 2 or 3 for time display. The
     * ad branch is taken whenever an ad install package is set, even when it ends with 0. In that
     * case the time-display setting is never consulted.
     */
    public int evaluateDisplayCondition(MessageV3 messageV3) {
        int result = 0;
        BrightRemindSetting brightRemindSetting = messageV3.getBrightRemindSetting();
        if (brightRemindSetting != null && messageV3.getBrightRemindSetting().getIsBrightRemind() &&
                !MzSystemUtils.isInteractive(getContext())) {
            result = 4;
        } else if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
            // The install time is looked up for getAdPackage, while the branch was entered on
            // getAdInstallPackage being non-empty; a zero time leaves the result at 0.
            long installTime = PackageUtils.getPackageInstallTime(getContext(), messageV3.getAdvertisementOption().getAdPackage());
            String message = StringDecoder._se_v1("").intern() + installTime;
            DebugLogger.i(StringDecoder._se_v1("").intern(), message);
            // 14*24*60*60*1000 is 1,209,600,000 ms, 14 days, which still fits in an int before it
            // is widened by the long addition. For example, an app installed 10 days ago gives 5
            // and an upload, while one installed 15 days ago leaves 0.
            if (installTime != 0 && ((installTime + 14 * 24 * 60 * 60 * 1000) > System.currentTimeMillis())) {
                result = 5;
                LogUploader.uploadAdInstalled(getContext(),
                        messageV3.getAdvertisementOption().getAdInstallPackage(),
                        messageV3.getDeviceId(),
                        messageV3.getTaskId(),
                        messageV3.getSeqId(),
                        messageV3.getPushTimestamp()
                );
            }
        } else if ( messageV3.getTimeDisplaySetting() != null && messageV3.getTimeDisplaySetting().isTimeDisplay()) {
            // Both times are epoch milliseconds held as strings; Long.valueOf throws
            // NumberFormatException for a null or non-numeric value. With start 1000, end 2000 and
            // now 1500, the end test fails and the start test passes, giving 2. With now 2500 the
            // result is 1, and with now 500 it is 3.
            if(System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
                result =  1;
                LogUploader.uploadDisplayEvent(getContext(), StringDecoder._se_v1("").intern(), 2200,
                        messageV3.getTaskId(), messageV3.getDeviceId());
            } else if(System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
                LogUploader.uploadDisplayEvent(getContext(), StringDecoder._se_v1("").intern(), 2201,
                        messageV3.getTaskId(), messageV3.getDeviceId());
                result =  2;
            } else {
                LogUploader.uploadDisplayEvent(getContext(), StringDecoder._se_v1("").intern(), 2202,
                        messageV3.getTaskId(), messageV3.getDeviceId());
                result =  3;
            }
        }
        return result;
    }

    /**
     * Sends the seven message fields to LogUploader, including the delayed-report milliseconds, so
     * any report delay is handled by the uploader rather than here.
     */
    public void reportArrived(MessageV3 messageV3) {
        LogUploader.uploadArrived(
                getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis()
        );
    }

    /**
     * Same arguments as reportArrived; only the LogUploader entry point differs.
     */
    public void reportRemoved(MessageV3 messageV3) {
        LogUploader.uploadRemoved(
                getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis()
        );
    }

    /**
     * Arms an alarm that later starts NotificationService with this message at its start-show
     * time. It requires a non-null time display setting with a numeric start time. The intent is
     * limited to the message's package, and the whole message rides along as an extra.
     */
    public void scheduleDelayedDisplay(MessageV3 messageV3) {
        AlarmManager am = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());

        Intent it = new Intent(getContext(), NotificationService.class);
        it.setPackage(messageV3.getPackageName());
        it.addCategory(messageV3.getPackageName());
        // Appending the current millis gives every intent distinct data. Intents that differ only
        // in extras would match for PendingIntent purposes, and with request code 0 an earlier
        // pending intent could be reused instead.
        it.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        it.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        it.setAction(StringDecoder._se_v1("").intern());
        it.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        it.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        int flag = 1073741824;
        // The flag passed to getService depends on this SDK check; the literal above is kept when
        // the check fails.
        if (MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent sender = PendingIntent.getService(getContext(), 0, it,flag);
        String showTime = messageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder._se_v1("").intern());
        // The formatted start time is used only in the log line below.
        String sd = !TextUtils.isEmpty(showTime) ? sdf.format(new Date(Long.valueOf(showTime))) : null;
        // For example, a start time 60,000 ms ahead gives a delay of 60,000 and a log value of 60.
        // A start already past gives a negative delay, and AlarmManager fires an alarm whose time
        // has passed right away.
        long delay = Long.valueOf(showTime) - System.currentTimeMillis();
        String log = StringDecoder._se_v1("").intern() + (delay/1000) + StringDecoder._se_v1("").intern() + sd;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        if(am != null)
        {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // The wall-clock delay is added to elapsedRealtime, so the ELAPSED_REALTIME_WAKEUP
            // alarm does not move if the wall clock is changed after scheduling, and it can wake
            // the device.
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + delay, sender);
        }
        else if (am != null)
        {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, sender);
        }
    }

    /**
     * Builds the same intent shape as the delayed path but never sends it. Instead it passes the
     * intent and the upload package to the message stat callback held by PushCore. When no
     * callback is registered, the method does nothing.
     */
    public void sendToCallback(MessageV3 messageV3) {
        Intent in = new Intent(getContext(), NotificationService.class);
        in.setPackage(messageV3.getPackageName());
        in.addCategory(messageV3.getPackageName());
        // Unique data per call, as in scheduleDelayedDisplay.
        in.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
        in.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        in.setAction(StringDecoder._se_v1("").intern());
        in.putExtra(StringDecoder._se_v1("").intern(), messageV3);
        in.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        com.meizu.cloud.pushsdk.handler.notify.callback.MessageStatCallback mMessageStatCallback = PushCore.getInstance(getContext()).getMessageCallback();
        if(mMessageStatCallback != null) {
            mMessageStatCallback.onMessage(in, messageV3.getUploadDataPackageName());
        }
    }

    /**
     * The method value decides which of two string extras holds the message body; any other value,
     * including null, reads the second extra. All other fields come from the base class intent
     * getters, and the app's own package name is passed first.
     */
    public MessageV3 parseMessage(Intent intent) {
        String selfDefineContent = getIntentMethod(intent);
        String content;
        if (StringDecoder._se_v1("").intern().equals(selfDefineContent)) {
            content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        } else {
            content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        }
        return MessageV3.parse(
                getContext().getPackageName(),
                getUploadPackageName(intent),
                getPushTimestamp(intent),
                getDeviceId(intent),
                getTaskId(intent),
                getSeqId(intent),
                content,
                getStatisticsInfo(intent), getDelayedReportMillis(intent)
        );
    }
}
