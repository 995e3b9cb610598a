package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.global.GlobalHelper;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;

/**
 * Follows the network for one download: leaving Wi-Fi for a mobile network stops it and asks the user
 * (unless mobile data was allowed), coming back to Wi-Fi starts it again.
 */
public class NetStateListener {
    public final int type;
    public final DownloadTask task;
    public final Boolean allowMobile;
    public final NetNotifyDialog dialog;

    public NetStateListener(int type, DownloadTask task, Boolean allowMobile, NetNotifyDialog dialog) {
        this.type = type;
        this.task = task;
        this.allowMobile = allowMobile;
        this.dialog = dialog;
    }

    public void onNetStatusChanged(int oldStatus, int newStatus) {
        if (oldStatus == newStatus) {
            return;
        }
        if (newStatus == GlobalHelper.NET_MOBILE && !allowMobile && task.getStatus() == DownloadTask.DOWNLOADING) {
            task.stop();
            UiManager.show(dialog, true, false, 0L);
        } else if (newStatus == GlobalHelper.NET_WIFI && task.getStatus() == DownloadTask.STOPPED) {
            task.download();
        }
    }
}
