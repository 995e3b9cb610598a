package com.huawei.updatesdk.b.e;

import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {
    private static final Map<String, a> a = new ConcurrentHashMap();

    // One cached instance per key; an empty key gets a new, uncached instance.
    public static a a(String apptype) {
        if (TextUtils.isEmpty(apptype)) {
            return new c();
        }
        if (a.containsKey(apptype)) {
            return a.get(apptype);
        }
        a.put(apptype, H77eed220._se_v1("").intern().equals(apptype) ? new b() : new c());
        return a.get(apptype);
    }
}
