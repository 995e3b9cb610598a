package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/** A service endpoint for one country group: the group's name and the addresses by key. */
public class ServiceEndpoint {
    private String name;
    private Map<String, String> params;

    public void a(String name) {
        this.name = name;
    }

    public void a(Map<String, String> params) {
        this.params = params;
    }

    public String b() {
        return name;
    }

    public Map<String, String> a() {
        return params;
    }
}
