package com.huawei.hms.availableupdate;

import java.io.Serializable;

/** The update that the bridge asks for: the app to update, the version it must reach, and whether to confirm first. */
public class UpdateBean implements Serializable {
    private final String clientPackageName;
    private final int clientVersionCode;
    private final boolean needConfirm;
    private final String message;

    public UpdateBean(String clientPackageName, int clientVersionCode, boolean needConfirm, String message) {
        this.clientPackageName = clientPackageName;
        this.clientVersionCode = clientVersionCode;
        this.needConfirm = needConfirm;
        this.message = message;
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
}
