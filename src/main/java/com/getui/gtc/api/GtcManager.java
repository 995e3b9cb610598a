package com.getui.gtc.api;

import com.getui.gtc.core.SdkManager;

/** Public entry of the common SDK layer: hands a module's info to the core worker. */
public final class GtcManager {
    private static final GtcManager instance = new GtcManager();

    public static GtcManager getInstance() {
        return instance;
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.SingletonHolder.getInstance().uploadInfo(info);
    }
}
