package com.igexin.push.cache;

import com.igexin.push.core.PushConfig;

/** The ranking of the server addresses kept on the mobile network, restored from its cached list and configuration. */
public final class OptionsReader extends XfrManager {
    private static OptionsReader instance;

    private OptionsReader() {
        super(PushConfig.pushHost, PushConfig.reportHost);
    }

    public static synchronized OptionsReader getInstance() {
        if (instance == null) {
            instance = new OptionsReader();
        }
        return instance;
    }

    @Override
    public int getType() {
        return XfrConfig.XfrMode.MULTI;
    }

    @Override
    public XfrListener createListener() {
        return new XfrListener() {
            @Override
            public void onResult(XfrConfig.CheckResult result, ServerAddress server) {
                addInfo(server);
            }
        };
    }
}
