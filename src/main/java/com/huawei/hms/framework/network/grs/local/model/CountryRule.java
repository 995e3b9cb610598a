package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/** A country group as the app's configuration names its fields. */
public class CountryRule extends CountryGroup {
    public void setName(String name) {
        b(name);
    }

    public void setDescription(String description) {
        c(description);
    }

    public void setId(String id) {
        a(id);
    }

    public void setCountries(Set<String> countries) {
        a(countries);
    }
}
