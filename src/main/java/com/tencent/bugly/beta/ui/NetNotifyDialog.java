package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** Asks whether a download may go on over a mobile network. */
public class NetNotifyDialog extends UpgradeDialog {
    public DownloadTask task;
}
