package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/** A country group: its name (what a service's endpoints are keyed by), description, id and countries. */
public class CountryGroup {
    private String name;
    private String description;
    private String id;
    private Set<String> countries = new HashSet<>();

    public void b(String name) {
        this.name = name;
    }

    public void c(String description) {
        this.description = description;
    }

    public void a(String id) {
        this.id = id;
    }

    public void a(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }

    public String b() {
        return name;
    }
}
