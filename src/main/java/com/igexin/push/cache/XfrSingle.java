package com.igexin.push.cache;

import com.igexin.push.core.PushConfig;

/** The ranking of the server addresses kept on Wi-Fi, restored from its cached list and configuration. */
public final class XfrSingle extends XfrManager {
    private static XfrSingle instance;

    private XfrSingle() {
        super(PushConfig.pushAddress, PushConfig.reportHostAlt);
    }

    public static synchronized XfrSingle getInstance() {
        if (instance == null) {
            instance = new XfrSingle();
        }
        return instance;
    }

    @Override
    public int getType() {
        return XfrConfig.XfrMode.SINGLE;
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
