/*
 * Hands out the CompanionStore for an app type from a static concurrent map, so each non-empty app
 * type shares one instance across callers.
 */
package com.huawei.updatesdk.b.e;

import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompanionStores {
    private static final Map<String, CompanionStore> a = new ConcurrentHashMap();

    // One cached instance per key; an empty key gets a new, uncached instance.
    public static CompanionStore a(String apptype) {
        if (TextUtils.isEmpty(apptype)) {
            return new ResolvingCompanionStore();
        }
        if (a.containsKey(apptype)) {
            return a.get(apptype);
        }
        // Only the app type equal to this constant gets a FixedCompanionStore. Any other non-empty
        // type gets a ResolvingCompanionStore.
        a.put(apptype, H77eed220._se_v1("").intern().equals(apptype) ? new FixedCompanionStore() : new ResolvingCompanionStore());
        return a.get(apptype);
    }
}
