package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.grs.VerifierFactory;
import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.framework.common.net.request.Bean;
import com.huawei.updatesdk.framework.common.net.request.Request;
import com.huawei.updatesdk.framework.common.net.request.ResultCallback;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.CheckResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaListener;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

public class UpdateChecker {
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
        final Request req = new CheckRequest(isOta ? OtaManager.getInstance().getSiteCode() : null);
        TaskManager.createTask(req, new UpdateCallback(isOta));
    }

    public static class UpdateCallback implements ResultCallback {

        private boolean silent;

        public UpdateCallback(boolean isOta) {
            silent = isOta;
        }

        @Override
        public void onStart(Request req, Bean bean) {

        }

        @Override
        public void onComplete(Request req, Bean bean) {
            if (getListener() == null) {
                return;
            }
            if (bean instanceof CheckResponse) {
                CheckResponse response = (CheckResponse) bean;
                if (response.isHasUpdate()) {
                    UpdateInfo updateInfo = response.getUpdateInfo();
                    if (updateInfo == null) {
                        getListener().onError(bean.getResultCode());
                    } else {
                        if (!silent) {
                            VerifierFactory.getProvider(StringDecoder.decode("").intern()).verify(updateInfo.getDownloadUrl());
                        }
                        getListener().onUpdateAvailable(updateInfo);
                    }
                } else {
                    getListener().onNoUpdate(bean.getResultCode());
                }
            } else {
                getListener().onError(bean.getResultCode());
            }
        }
    }
}
