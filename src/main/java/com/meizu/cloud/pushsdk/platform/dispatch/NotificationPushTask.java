/*
 * Clears notifications posted for a target package in one of three modes: 0 clears all of them, 1
 * clears by numeric id, 2 clears by tag. Callers pick the mode with isRetryableCode and supply ids
 * with setIds or a tag with setTag, and isValid checks that the chosen mode has its argument.
 * buildIntent and buildExtraIntents package the request as intents carrying the package name,
 * message type 64 and the mode, plus the tag or one id per intent. queryStatus does the clearing
 * itself through NotificationUtils, and no status is produced: handleStatus is empty and the
 * status builders return null.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.unzip.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPushTask extends BasePushTask {

    /**
     * Clearing mode read by isValid, buildIntent, buildExtraIntents and queryStatus; any value
     * other than 0, 1 or 2 fails isValid.
     */
    private int mode;
    private String tag;
    private int id[];

    public NotificationPushTask(Context context, ScheduledExecutorService scheduledExecutorService, boolean checkPackage) {
        this(context, null, null, null, scheduledExecutorService);
        this.checkPackage = checkPackage;
    }

    public NotificationPushTask(Context context, String appId, String appKey, HttpRequestFactory requester, ScheduledExecutorService scheduler) {
        super(context, appId, appKey, requester, scheduler);
        // The inherited enabled flag comes from the small-icon drawable support check, evaluated
        // once at construction.
        enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    /**
     * Stores the clearing mode, despite the method name.
     */
    public void isRetryableCode(int mode) {
        this.mode = mode;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The varargs array is kept as passed; a call with no arguments stores an empty array, which
     * fails isValid in mode 1.
     */
    public void setIds(int... id) {
        this.id = id;
    }

    @Override
    public boolean isValid() {
        // Examples: mode 1 with ids {5} is valid, mode 1 with no ids is not, mode 2 with an empty
        // tag is not, and mode 3 is never valid.
        boolean isValidMode = mode == 0;
        boolean isValidMsgId = this.id != null && this.id.length > 0 && mode == 1;
        boolean isValidParam = isValidMode || isValidMsgId;
        boolean isValidTag = mode == 2 && !TextUtils.isEmpty(tag);
        isValidParam = isValidParam || isValidTag;
        return isValidParam;
    }

    @Override
    public BasicPushStatus createParamErrorStatus() {
        return null;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getMessageType());
        intent.putExtra(StringDecoder._se_v1("").intern(), mode);
        // Mode 0 needs only the common extras; mode 1 returns null because the ids travel in
        // buildExtraIntents; mode 2 adds the tag.
        if(mode == 0) {
            return intent;
        } else if (mode == 1) {
            return null;
        } else if(mode == 2) {
            intent.putExtra(StringDecoder._se_v1("").intern(), this.tag);
            return intent;
        }
        return intent;
    }

    @Override
    public Intent[] buildExtraIntents() {
        Intent[] intents = null;
        // Builds one intent per id, whatever the mode, and returns null when setIds was never
        // called.
        if(id != null) {
            intents = new Intent[id.length];
            for(int index = 0; index < id.length; index++) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id[index]
                        + StringDecoder._se_v1("").intern());
                Intent intent = new Intent();
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), getMessageType());
                intent.putExtra(StringDecoder._se_v1("").intern(), mode);
                // The id is sent as a string, so 7 becomes "7".
                intent.putExtra(StringDecoder._se_v1("").intern(), "" + id[index]);
                intents[index] = intent;
            }
        }
        return intents;
    }

    @Override
    public BasicPushStatus queryStatus() {
        if(mode == 0) {
            // On devices that fail the small-icon check, legacy notifications are cleared before
            // the package's notifications.
            if(!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                NotificationUtils.clearLegacyNotifications(context);
            }
            NotificationUtils.clearPackageNotifications(context, targetPackage);
        } else if(mode == 1) {
            // With null ids nothing is cleared; each id is cleared by its own call.
            if(id != null) {
                for(int index : id) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + index);
                    NotificationUtils.clearNotificationById(context, targetPackage, index);
                }
            }
        } else if(mode == 2) {
            NotificationUtils.clearNotificationByTag(context, targetPackage, tag);
        }
        return null;
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return null;
    }

    @Override
    public int getMessageType() {
        // Sent as the message-type extra in every intent this task builds.
        return 64;
    }
}
