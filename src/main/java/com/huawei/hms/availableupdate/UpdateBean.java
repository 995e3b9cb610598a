package com.huawei.hms.availableupdate;

import java.io.Serializable;

/**
 * The update that the bridge asks for: the app to update, the version it must reach, whether to confirm
 * first, and the package to download when no store can be started (null: none).
 */
public class UpdateBean implements Serializable {
    private final String clientPackageName;
    private final int clientVersionCode;
    private final boolean needConfirm;
    private final String message;
    private final DownloadRequest download;

    public UpdateBean(String clientPackageName, int clientVersionCode, boolean needConfirm, String message) {
        this(clientPackageName, clientVersionCode, needConfirm, message, null);
    }

    public UpdateBean(String clientPackageName, int clientVersionCode, boolean needConfirm, String message,
            DownloadRequest download) {
        this.clientPackageName = clientPackageName;
        this.clientVersionCode = clientVersionCode;
        this.needConfirm = needConfirm;
        this.message = message;
        this.download = download;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public int getClientVersionCode() {
        return clientVersionCode;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public String getMessage() {
        return message;
    }

    public DownloadRequest getDownload() {
        return download;
    }
}
