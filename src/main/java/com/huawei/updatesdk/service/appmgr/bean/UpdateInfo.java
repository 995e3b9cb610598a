package com.huawei.updatesdk.service.appmgr.bean;

import org.json.JSONObject;

/** The update the store offers: the APK, its size and hash, and the store app that serves it. */
public class UpdateInfo {
    private final String downloadUrl;
    private final String packageName;
    private final long size;
    private final String fileHash;
    private final String storePackage;

    public UpdateInfo(JSONObject json) {
        this.downloadUrl = json.optString("downloadUrl");
        this.packageName = json.optString("packageName");
        this.size = json.optLong("size");
        this.fileHash = json.optString("fileHash");
        this.storePackage = json.optString("storePackage");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public String getFileHash() {
        return fileHash;
    }

    /** The package of the store app that serves the update. */
    public String getStorePackage() {
        return storePackage;
    }
}
