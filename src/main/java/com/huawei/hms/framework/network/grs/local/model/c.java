package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A service: its name, how its country is chosen (route-by list), endpoints by country group, own groups. */
public class c {
    private String name;
    private String routeBy;
    private final Map<String, d> endpoints = new ConcurrentHashMap<>(16);
    private List<b> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public void a(String groupName, d endpoint) {
        endpoints.put(groupName, endpoint);
    }

    public void a(List<b> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<b> a() {
        return countryGroups;
    }

    public String b() {
        return routeBy;
    }

    public d a(String groupName) {
        return groupName == null ? null : endpoints.get(groupName);
    }
}
