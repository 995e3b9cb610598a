/*
 * Reports how the display of one notification turned out. ShowNotificationRunnable hands this
 * object to its image load task, and the callback reads the command id and the task's context back
 * through the runnable it holds. A failure always reports code 2122 with the command id and, when
 * one exists, the app key. A success reports code 6 only when the push manager's last error code
 * is at least 1400 or exactly 1340. Any other last error code is only written to the debug log.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class NotificationStatsCallback implements NotificationTask.NotificationCallback {
    /**
     * Gives access to the command id and, through its task, to the context used to look up the app
     * key.
     */
    public final ShowNotificationRunnable runnable;

    public NotificationStatsCallback(ShowNotificationRunnable showNotificationRunnable) {
        this.runnable = showNotificationRunnable;
    }

    @Override // com.vivo.push.handler.NotificationTask.NotificationCallback
    public final void onFailure() {
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.runnable.command.getId()));
        // The stats and report accessors return the same task context, so this is the app key of
        // the running package.
        String appKey = AppUtil.getAppKey(NotificationTask.getStatsContext(this.runnable.task), NotificationTask.getReportContext(this.runnable.task).getPackageName());
        // The key is added only when non-empty, so the report may carry the command id alone.
        if (!TextUtils.isEmpty(appKey)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appKey);
        }
        NotifyUtil.report(2122L, hashMap);
    }

    @Override // com.vivo.push.handler.NotificationTask.NotificationCallback
    public final void onSuccess() {
        long lastErrorCode = PushManager.getInstance().getLastErrorCode();
        // Example: a last error code of 1339 or 1399 falls through to the debug log below, while
        // 1340 or 1400 is reported as code 6.
        if (lastErrorCode >= 1400 || lastErrorCode == 1340) {
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.runnable.command.getId()));
            String appKey = AppUtil.getAppKey(NotificationTask.getCallbackContext(this.runnable.task), NotificationTask.getMediaContext(this.runnable.task).getPackageName());
            if (!TextUtils.isEmpty(appKey)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appKey);
            }
            hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            NotifyUtil.report(6L, hashMap);
            return;
        }
        PushLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + String.valueOf(lastErrorCode));
    }
}
