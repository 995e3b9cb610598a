package com.huawei.hms.framework.network.grs.request.report;

import java.util.List;

/** The servers of the address lookup, the two URL patterns and the query timeout in seconds. */
public class ServiceConfig {
    protected List<String> servers;
    protected String primaryUrlPattern;
    protected String secondaryUrlPattern;
    protected int timeout;

    public List<String> getServers() {
        return servers;
    }

    public String getPrimaryUrlPattern() {
        return primaryUrlPattern;
    }

    public String getSecondaryUrlPattern() {
        return secondaryUrlPattern;
    }

    public int getTimeout() {
        return timeout;
    }
}
