package com.igexin.push.cache;

import com.igexin.push.core.PushConfig;

/** The ranking of the server addresses kept on Wi-Fi, restored from its cached list and configuration. */
public class XfrSingle extends XfrManager {
    private static XfrSingle instance;
    private final int type;

    XfrSingle(String cache, String config, int type) {
        super(cache, config);
        this.type = type;
    }

    public static synchronized XfrSingle getInstance() {
        if (instance == null) {
            instance = new XfrSingle(PushConfig.pushAddress, PushConfig.reportHostAlt, XfrConfig.XfrMode.SINGLE);
        }
        return instance;
    }

    @Override
    public int getType() {
        return type;
    }

    /** Each checked address goes into the ranking. */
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
