package com.igexin.push.cache;

import com.igexin.push.core.PushConfig;

/** The ranking of the server addresses kept on the mobile network. */
public final class OptionsReader extends XfrSingle {
    private static OptionsReader instance;

    private OptionsReader() {
        super(PushConfig.pushHost, PushConfig.reportHost, XfrConfig.XfrMode.MULTI);
    }

    public static synchronized OptionsReader getInstance() {
        if (instance == null) {
            instance = new OptionsReader();
        }
        return instance;
    }
}
