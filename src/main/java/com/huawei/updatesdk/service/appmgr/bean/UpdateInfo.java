package com.huawei.updatesdk.service.appmgr.bean;

import org.json.JSONObject;

/** The update the store offers. */
public class UpdateInfo {
    private final String downloadUrl;

    public UpdateInfo(JSONObject json) {
        this.downloadUrl = json.optString("downloadUrl");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
