package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade dialog; its button follows the download's status. */
public class UpgradeDialog {
    /** The dialog on screen, if any. */
    public static UpgradeDialog instance;

    public int buttonStatus = -1;

    public void updateBtn(DownloadTask task) {
        buttonStatus = task.getStatus();
    }
}
