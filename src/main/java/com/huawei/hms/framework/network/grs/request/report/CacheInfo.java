package com.huawei.hms.framework.network.grs.request.report;

import java.util.List;

/** The server configuration as the bundled asset gives it, field by field. */
public class CacheInfo extends ServiceConfig {
    public void setServices(List<String> services) {
        this.servers = services;
    }

    public void setPackageName(String pattern) {
        this.primaryUrlPattern = pattern;
    }

    public void setResponse(String pattern) {
        this.secondaryUrlPattern = pattern;
    }

    public void setExpireTime(int seconds) {
        this.timeout = seconds;
    }
}
