/*
 * Runs the display work for one verified notification on the executor. It first offers the parsed
 * message to the app callback, then checks whether notifications are blocked, and only after both
 * checks does it start loading the icon and the picture. Each early exit reports its own code with
 * the command id and, if present, the app key. The load task receives a NotificationStatsCallback
 * that wraps this runnable and reads the command and task fields back for its own reports.
 */
package com.vivo.push.handler;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.BigPicLoadTask;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.NotifyMessageParser;
import com.vivo.push.util.NotifyUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class ShowNotificationRunnable implements Runnable {
    public final InsideNotificationItem item;
    public final NotificationCommand command;
    public final NotificationTask task;

    public ShowNotificationRunnable(NotificationTask notificationTask, InsideNotificationItem insideNotificationItem, NotificationCommand notificationCommand) {
        this.task = notificationTask;
        this.item = insideNotificationItem;
        this.command = notificationCommand;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // When this returns true, the runnable reports 2120 and stops without loading or showing
        // anything.
        boolean onNotificationMessageArrived = this.task.callback.onNotificationMessageArrived(NotificationTask.getRegistrationContext(this.task), NotifyMessageParser.parse(this.item));
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(this.command.getId()));
        if (onNotificationMessageArrived) {
            PushLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + NotificationTask.getNotifyContext(this.task).getPackageName() + StringDecoder._se_v1("").intern());
            PushLogger.debug(NotificationTask.getDispatchContext(this.task), StringDecoder._se_v1("").intern());
            String appKey = AppUtil.getAppKey(NotificationTask.getPackageContext(this.task), NotificationTask.getTaskContext(this.task).getPackageName());
            if (!TextUtils.isEmpty(appKey)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appKey);
            }
            NotifyUtil.report(2120L, hashMap);
            return;
        }
        // Any positive status is sent as the report code itself, while zero or below lets the
        // notification go on to be shown.
        int blockCode = this.task.getNotificationStatus();
        if (blockCode > 0) {
            PushLogger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + NotificationTask.getClickContext(this.task).getPackageName() + StringDecoder._se_v1("").intern() + blockCode);
            PushLogger.debug(NotificationTask.getIconContext(this.task), StringDecoder._se_v1("").intern() + String.valueOf(blockCode));
            String appKey2 = AppUtil.getAppKey(NotificationTask.getAlertContext(this.task), NotificationTask.getBigPicContext(this.task).getPackageName());
            if (!TextUtils.isEmpty(appKey2)) {
                hashMap.put(StringDecoder._se_v1("").intern(), appKey2);
            }
            NotifyUtil.report(blockCode, hashMap);
            return;
        }
        // The load task is built before the picture URL is settled, and whether it may use the
        // network comes from the app callback.
        BigPicLoadTask bigPicLoadTask = new BigPicLoadTask(NotificationTask.getImageContext(this.task), this.item, this.command.getId(), this.task.callback.isAllowNet(NotificationTask.getShowContext(this.task)), new NotificationStatsCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        // Network class used below: 0 when not connected, 1 on mobile data, and 3 on Wi-Fi, on any
        // other type, or when this check is skipped.
        int i = 3;
        // The pure picture URL is preferred, and the cover URL is used only when it is empty.
        String picUrl = this.item.getPurePicUrl();
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(picUrl)) {
            PushLogger.warning(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + isShowBigPicOnMobileNet);
            if (!isShowBigPicOnMobileNet) {
                PushLogger.info(NotificationTask.getCoverContext(this.task), StringDecoder._se_v1("").intern());
                NetworkInfo activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(NotificationTask.getNetworkContext(this.task));
                if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    i = 0;
                } else {
                    // Android reports TYPE_WIFI as 1 and TYPE_MOBILE as 0. For example, a
                    // connected mobile network gives type 0 and i = 1, Wi-Fi keeps i = 3, and no
                    // connection gives i = 0.
                    int type = activeNetworkInfo.getType();
                    if (type != 1) {
                        i = type == 0 ? 1 : 3;
                    }
                }
                // Drop the big picture when only mobile data is available
                if (i == 1) {
                    picUrl = null;
                    // Both URLs are also cleared on the item itself, not only in the local
                    // variable.
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                PushLogger.info(NotificationTask.getRetryContext(this.task), StringDecoder._se_v1("").intern());
            }
        }
        // The icon URL is always passed. The picture URL is null when the mobile data rule above
        // removed it, or it is the item's empty cover value when neither picture URL was set.
        bigPicLoadTask.execute(this.item.getIconUrl(), picUrl);
    }
}
