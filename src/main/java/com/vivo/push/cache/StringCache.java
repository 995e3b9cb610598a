/*
 * Holds a process-wide list of strings behind a lazily created singleton; callers get a copy of
 * the list or test whether it has entries, while the static keys array is filled once when the
 * class loads.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

/**
 * String缓存管理
 */
public final class StringCache {
    private ArrayList<String> items;

    private static String[] keys = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    private StringCache() {
        this.items = new ArrayList<>();
    }

    public StringCache(byte ignored) {
        this();
    }

    /**
     * The holder's static field is set when the holder class is first initialized, so the instance
     * is created on the first getInstance call without any locking.
     */
    public static final class StringCacheHolder {
        private static StringCache instance = new StringCache((byte) 0);

        public static StringCache getInstance() {
            return instance;
        }
    }

    /**
     * 获取cache单例
     */
    public static StringCache getInstance() {
        return StringCacheHolder.getInstance();
    }

    public final ArrayList<String> getItems() {
        // Returns a copy, so changes the caller makes do not reach the cached list.
        return new ArrayList<>(items);
    }

    public final boolean hasItems() {
        return (items != null && items.size() != 0);
    }
}
