package com.huawei.hms.availableupdate;

/** Downloads the file of a request and reports to a callback. */
public interface Downloader {
    void download(DownloadCallback callback, DownloadRequest request);

    void cancel();
}
