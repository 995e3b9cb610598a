/*
 * Starts an update check as a background store request and routes the outcome to one static
 * OtaListener. checkUpdate builds a CheckRequest, carrying the OTA site code only in OTA mode, and
 * hands it to TaskManager with an UpdateCallback. The callback's b method inspects the response
 * and calls exactly one of onUpdateAvailable, onNoUpdate or onError. The listener is shared static
 * state read at delivery time, so it must be set before the response arrives or the result is
 * dropped.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.b.c.c.StoreCallback;
import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.a.b.c.c.StoreResponse;
import com.huawei.updatesdk.b.e.CompanionStores;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.CheckResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaListener;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

import java.util.Collections;

public class UpdateChecker {
    /**
     * Global and unsynchronized; replacing it changes where every pending callback delivers,
     * because b reads it only when the response comes in.
     */
    private static OtaListener listener;
    public static OtaListener getListener() {
        return listener;
    }

    public static void setListener(OtaListener listener) {
        UpdateChecker.listener = listener;
    }

    /**
     * 启动升级检查
     */
    public static void checkUpdate(final boolean isOta) {
        // A non-OTA check sends a null site code.
        final StoreRequest req = new CheckRequest(isOta ? OtaManager.getInstance().getSiteCode() : null);
        TaskManager.createTask(req, new UpdateCallback(isOta));
    }

    public static class UpdateCallback implements StoreCallback {

        /**
         * True for OTA checks; it skips the CompanionStores call when an update is available.
         */
        private boolean silent;

        public UpdateCallback(boolean isOta) {
            silent = isOta;
        }

        @Override
        public void a(StoreRequest req, StoreResponse bean) {

        }

        @Override
        public void b(StoreRequest req, StoreResponse bean) {
            if (getListener() == null) {
                return;
            }
            if (bean instanceof CheckResponse) {
                CheckResponse response = (CheckResponse) bean;
                // A CheckResponse that reports an update but carries no UpdateInfo goes to onError
                // rather than onNoUpdate.
                if (response.isHasUpdate()) {
                    UpdateInfo updateInfo = response.getUpdateInfo();
                    if (updateInfo == null) {
                        getListener().onError(bean.d());
                    } else {
                        if (!silent) {
                            CompanionStores.a(StringDecoder.decode("").intern()).a(Collections.singletonList(updateInfo.getDownloadUrl()));
                        }
                        getListener().onUpdateAvailable(updateInfo);
                    }
                } else {
                    getListener().onNoUpdate(bean.d());
                }
            } else {
                // Any response that is not a CheckResponse is reported as an error.
                getListener().onError(bean.d());
            }
        }
    }
}
