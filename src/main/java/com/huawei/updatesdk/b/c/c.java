package com.huawei.updatesdk.b.c;

import java.util.List;

/** The meta-data a store app declares to serve the updates: its key and the values accepted. */
public class c {
    private final String key;
    private final List<String> values;

    c(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    public String a() {
        return key;
    }

    public List<String> g() {
        return values;
    }
}
