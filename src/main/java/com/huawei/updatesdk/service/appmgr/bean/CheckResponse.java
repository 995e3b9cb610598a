/*
 * Holds the store's answer to an update check, filled from the response JSON by fromJson.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.StoreResponse;

import org.json.JSONObject;

/** The store's answer to an update check. */
public class CheckResponse extends StoreResponse {
    private boolean hasUpdate;
    private UpdateInfo updateInfo;

    @Override
    public void fromJson(JSONObject json) {
        // optBoolean gives false when hasUpdate is missing.
        hasUpdate = json.optBoolean("hasUpdate");
        JSONObject info = json.optJSONObject("updateInfo");
        // updateInfo stays null when the object is absent, so callers must check it before use.
        updateInfo = info == null ? null : new UpdateInfo(info);
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
