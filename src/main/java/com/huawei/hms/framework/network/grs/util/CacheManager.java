/*
 * Keeps a process-wide map from string keys to entries that record a creation time and a lifetime,
 * so callers can store a result and later check whether it is still fresh. get and put log the map
 * size before and after the call and otherwise pass straight to a ConcurrentHashMap, which allows
 * concurrent callers but rejects null keys and values. Entries are never removed here; isValid
 * only reports staleness.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);

    public static CacheEntry get(String key) {
        Logger.v(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + cache.size());
        // Returns null for an unknown key. A stale entry is still returned, so callers must check
        // isValid themselves.
        CacheEntry cacheEntry = cache.get(key);
        Logger.v(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + cache.size());
        return cacheEntry;
    }

    public static void put(String key, CacheEntry value) {
        Logger.v(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + cache.size());
        cache.put(key, value);
        Logger.v(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + cache.size());
    }

    public static class CacheEntry {
        private long timestampMillis;
        private long lifetimeMillis;

        /**
         * CacheEntry
         *
         * @param lifetimeMillis long
         * @param timestampMillis long, elapsed realtime of creation
         */
        public CacheEntry(long lifetimeMillis, long timestampMillis) {
            this.lifetimeMillis = lifetimeMillis;
            this.timestampMillis = timestampMillis;
        }

        /**
         * isValid
         *
         * @return whether the lifetime has not yet passed since the timestamp
         */
        public boolean isValid() {
            // Compares against elapsedRealtime, so the timestamp must come from the same clock.
            // For example, timestamp 10000 with lifetime 5000 stays valid through 15000, and the
            // boundary itself counts as valid.
            return (SystemClock.elapsedRealtime() - timestampMillis) <= lifetimeMillis;
        }
    }
}
