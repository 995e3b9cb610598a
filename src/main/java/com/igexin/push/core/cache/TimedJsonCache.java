package com.igexin.push.core.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.log.LogHelper;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Lightweight persisted JSON cache with 5-day timestamp expiry.
 * Backed by SharedPreferencesManager.
 */
public final class TimedJsonCache {

    private static final String PARAM_KEY_A = "";
    private static final String PARAM_KEY_B = "";
    private static final String PARAM_KEY_C = "";
    private static final String PARAM_KEY_D = "";
    private static final String PARAM_KEY_E = "";

    private static final long TTL_MILLIS = 5L * 24 * 60 * 60 * 1000; // 5 days
    private static final int MAX_ENTRIES = 150;
    private static final int MAX_TIMESTAMP_ENTRIES = 20;

    private static final Object ENTRY_LOCK = new Object();
    private static final Object TIMESTAMP_LOCK = new Object();

    private SharedPreferencesManager prefs;

    public TimedJsonCache(Context context) {
        if (context != null) {
            prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Once the map holds at least MAX_ENTRIES entries, removes the expired
     * timestamp entries, or the oldest one if none has expired.
     */
    private static void pruneLongTimestamps(JSONObject cacheObj) {
        try {
            if (cacheObj.length() < MAX_ENTRIES) {
                return;
            }
            boolean removedAny = false;
            long oldestTime = Long.MAX_VALUE;
            String oldestKey = null;
            Iterator<String> iter = cacheObj.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                long ts = cacheObj.getLong(k);
                if (oldestTime > ts) {
                    oldestTime = ts;
                    oldestKey = k;
                }
                if (ts < System.currentTimeMillis() - TTL_MILLIS) {
                    removedAny = true;
                    iter.remove();
                }
            }
            if (!removedAny && oldestKey != null) {
                cacheObj.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Once the outer map holds at least MAX_TIMESTAMP_ENTRIES entries, removes
     * the entries whose stored timestamp has expired, or the oldest one if
     * none has expired.
     */
    private static void pruneParsedTimestamps(JSONObject cacheObj) {
        try {
            if (cacheObj.length() < MAX_TIMESTAMP_ENTRIES) {
                return;
            }
            boolean removedAny = false;
            long oldestTime = Long.MAX_VALUE;
            String oldestKey = null;
            Iterator<String> iter = cacheObj.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                JSONObject entry = cacheObj.getJSONObject(k);
                String tsStr = entry.getString(StringDecoder._se_v1("").intern());
                long ts = Long.parseLong(tsStr);
                if (oldestTime > ts) {
                    oldestTime = ts;
                    oldestKey = k;
                }
                if (ts < System.currentTimeMillis() - TTL_MILLIS) {
                    removedAny = true;
                    iter.remove();
                }
            }
            if (!removedAny && oldestKey != null) {
                cacheObj.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the stored JSON object from shared preferences, or null.
     */
    private JSONObject readCache() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Writes the JSON string back to shared preferences.
     */
    private void writeCache(String serialized) {
        try {
            prefs.saveParam(StringDecoder._se_v1("").intern(), serialized);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns entries whose timestamp is within 5 days.
     * Expired entries and entries without a timestamp are removed and the
     * remaining set is returned; returns null on any error.
     */
    public final JSONObject getAllValidEntries() {
        synchronized (ENTRY_LOCK) {
            try {
                String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(raw)) {
                    return null;
                }
                JSONObject cache = new JSONObject(raw);
                Iterator<String> iter = cache.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject entry = cache.getJSONObject(key);
                    if (!entry.has(StringDecoder._se_v1("").intern())) {
                        iter.remove();
                        continue;
                    }
                    long ts = Long.parseLong(entry.getString(StringDecoder._se_v1("").intern()));
                    if (ts < System.currentTimeMillis() - TTL_MILLIS) {
                        iter.remove();
                    }
                }
                return cache;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Adds an entry keyed by `identifier` to the loaded cache object,
     * dropping old entries first when the bucket is full.
     */
    public final void putEntry(String identifier, JSONObject entry) {
        if (prefs == null || TextUtils.isEmpty(identifier)) {
            return;
        }
        synchronized (ENTRY_LOCK) {
            try {
                JSONObject cache = loadCacheObject();
                if (cache == null) {
                    cache = new JSONObject();
                }
                if (cache.length() > 0) {
                    pruneParsedTimestamps(cache);
                }
                cache.put(identifier, entry);
                prefs.saveParam(StringDecoder._se_v1("").intern(), cache.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns true if the given key is present in the current cache.
     */
    public final boolean containsEntry(String identifier) {
        if (prefs == null || TextUtils.isEmpty(identifier)) {
            return false;
        }
        try {
            JSONObject cache = readCache();
            if (cache != null && cache.has(identifier)) {
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(identifier)
                        .append(StringDecoder._se_v1("").intern()).toString());
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Re-reads the stored param and touches the preference layer.
     */
    public final void refreshParam() {
        synchronized (ENTRY_LOCK) {
            try {
                if (prefs != null) {
                    prefs.getParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the raw stored string, or null.
     */
    private String loadRawParam() {
        try {
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the JSON object used by putEntry, or null.
     */
    private JSONObject loadCacheObject() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Optionally prunes the timestamp map and records the current time
     * under `identifier`.
     */
    public final void putTimestamp(String identifier) {
        if (prefs == null || TextUtils.isEmpty(identifier)) {
            return;
        }
        synchronized (TIMESTAMP_LOCK) {
            try {
                JSONObject cache = readCache();
                if (cache == null) {
                    cache = new JSONObject();
                }
                if (cache.length() > 0) {
                    pruneLongTimestamps(cache);
                }
                cache.put(identifier, System.currentTimeMillis());
                prefs.saveParam(StringDecoder._se_v1("").intern(), cache.toString());
            } catch (Throwable ignored) {
            }
        }
    }
}
