package com.getui.gtc.dim;

import com.getui.gtc.dim.database.CacheTable;
import com.getui.gtc.dim.database.DimDatabase;
import com.getui.gtc.dim.store.CacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values with their cache strategy: {@link #set} keeps the strategy that the config
 * server sends (category, key, value: a cache time in ms or a count); {@link #get} gives the value
 * cached in the encrypted cache table while its cache time lasts, or past it when the request
 * allows.
 */
public final class DimManager {
    private static final DimManager instance = new DimManager();
    public final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final CacheTable cache = new CacheTable();

    private DimManager() {
        new DimDatabase().attach(cache);
    }

    public static DimManager getInstance() {
        return instance;
    }

    public void set(String category, String key, String value) {
        Map<String, String> values = settings.get(category);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            settings.put(category, values);
        }
        values.put(key, value);
    }

    public Object get(DimRequest request) {
        CacheEntry entry = cache.loadItem(request.key);
        if (entry == null) {
            return null;
        }
        if (request.useExpiredCacheForReserve || System.currentTimeMillis() - entry.time <= cacheTime(request.key)) {
            return entry.value;
        }
        return null;
    }

    private long cacheTime(String key) {
        for (Map<String, String> values : settings.values()) {
            String value = values.get(key);
            if (value != null) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0L;
    }
}
