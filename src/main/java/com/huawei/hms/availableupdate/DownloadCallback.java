package com.huawei.hms.availableupdate;

import java.io.File;

/** Download status callback: a status for a request, or a status with progress and the target file. */
public interface DownloadCallback {
    void onStatus(int status, DownloadRequest request);

    void onDownloaded(int status, int current, int total, File file);
}
