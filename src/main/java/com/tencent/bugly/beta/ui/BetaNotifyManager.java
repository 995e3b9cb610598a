package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The download notification: its click action, the task it shows, and the dialog it opens. */
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();

    public String intentFilter;
    public DownloadTask task;
    public UpgradeDialog fragment;
}
