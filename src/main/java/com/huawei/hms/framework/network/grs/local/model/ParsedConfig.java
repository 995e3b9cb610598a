package com.huawei.hms.framework.network.grs.local.model;

/** The app's address configuration; its name is the app name sent to the server. */
public class ParsedConfig extends AddressConfig {
    public String getAppName() {
        return name;
    }
}
