package com.getui.gtc.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.dim.database.CacheTable;
import com.getui.gtc.dim.database.DimDatabase;
import com.getui.gtc.dim.device2.DimLogger;
import com.getui.gtc.dim.device2.RouteType;
import com.getui.gtc.dim.store.CacheEntry;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values with their cache strategy: {@link #set} keeps the strategy that the config
 * server sends (category, key, value: a cache time in ms or a count); {@link #get} gives the value
 * cached in the encrypted cache table while its cache time lasts; else the device probe whose
 * {@link MutableMethod} name lists the key, kept in the table, or, when the probe gives none and the
 * request allows, the cached value past its cache time.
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
        Map<String, String> values;
        synchronized (settings) {
            values = settings.get(category);
            if (values == null) {
                values = new ConcurrentHashMap<>();
                settings.put(category, values);
            }
        }
        values.put(key, value);
    }

    public Object get(DimRequest request) {
        CacheEntry entry = cache.loadItem(request.key);
        if (entry != null && System.currentTimeMillis() - entry.time <= cacheTime(request.key)) {
            return entry.value;
        }
        Object value = probe(request.key);
        if (value != null) {
            cache.saveItem(request.key, value);
        } else if (entry != null && request.useExpiredCacheForReserve) {
            return entry.value;
        }
        return value;
    }

    /** Asks the probe of {@link RouteType} that takes the layer's context and names the key. */
    private static Object probe(String key) {
        for (Method method : RouteType.class.getDeclaredMethods()) {
            MutableMethod names = method.getAnnotation(MutableMethod.class);
            if (names != null && Arrays.asList(names.name().split(",")).contains(key)
                    && Arrays.equals(method.getParameterTypes(), new Class[]{Context.class})) {
                try {
                    return method.invoke(null, GtcProvider.context());
                } catch (Exception e) {
                    DimLogger.warn(e);
                }
            }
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
