package com.huawei.hms.availableupdate;

/** A download that was stopped, e.g. cancelled. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
