/*
 * Describes one service: its name, its route-by value that the service cache passes to the country
 * resolver, endpoints keyed by country group name, and the service's own country groups, which
 * take priority over the shared country map when non-empty.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A service: its name, how its country is chosen (route-by list), endpoints by country group, own groups. */
public class ServiceDefinition {
    private String name;
    private String routeBy;
    private final Map<String, ServiceEndpoint> endpoints = new ConcurrentHashMap<>(16);
    private List<CountryGroup> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    /**
     * The service cache keys each endpoint by its own name, so a group name later found in the
     * country map selects it.
     */
    public void a(String groupName, ServiceEndpoint endpoint) {
        endpoints.put(groupName, endpoint);
    }

    public void a(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<CountryGroup> a() {
        return countryGroups;
    }

    public String b() {
        return routeBy;
    }

    /**
     * The null check matters because ConcurrentHashMap.get throws on a null key, and the caller
     * passes a country-map lookup that can miss.
     */
    public ServiceEndpoint a(String groupName) {
        return groupName == null ? null : endpoints.get(groupName);
    }
}
