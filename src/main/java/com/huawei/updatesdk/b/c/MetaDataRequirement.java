package com.huawei.updatesdk.b.c;

import java.util.List;

/** The meta-data a store app declares to serve the updates: its key and the values accepted. */
public class MetaDataRequirement {
    private final String key;
    private final List<String> values;

    MetaDataRequirement(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
