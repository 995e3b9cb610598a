/*
 * Keeps in one shared instance the download task of the upgrade now running.
 */
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade in progress. */
public final class UpgradeManager {
    public static final UpgradeManager instance = new UpgradeManager();

    public DownloadTask currentTask;
}
