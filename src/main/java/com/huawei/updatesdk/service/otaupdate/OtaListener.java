package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;

/** Hears the result of an update check. */
public interface OtaListener {
    void onUpdateAvailable(UpdateInfo updateInfo);

    void onNoUpdate(int code);

    void onError(int code);
}
