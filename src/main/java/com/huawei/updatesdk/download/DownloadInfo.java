/*
 * Mutable holder for one APK download: the package it belongs to, its source URL and file hash,
 * its total size and how many bytes have arrived so far. Getters and setters do no checks. Sizes
 * start at 0 and strings at null until set.
 */
package com.huawei.updatesdk.download;

/** An APK to download: where from, its size and hash, and how much has come. */
public class DownloadInfo {
    private String packageName;
    private String downloadUrl;
    private String fileHash;
    private long totalSize;
    /**
     * Nothing here keeps downloadedSize at or below totalSize, since the two are set
     * independently.
     */
    private long downloadedSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
