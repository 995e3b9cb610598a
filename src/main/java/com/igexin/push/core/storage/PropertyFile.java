package com.igexin.push.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

/** The SDK's small settings: times, switches and the encoded client id. */
public final class PropertyFile {
    private static final PropertyFile INSTANCE = new PropertyFile();

    private PropertyFile() {
    }

    public static PropertyFile getInstance() {
        return INSTANCE;
    }

    private SharedPreferences store() {
        return PushConfig.context.getSharedPreferences("push_property", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public void putLong(String key, Long value) {
        store().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return store().getLong(key, 0L);
    }

    /** The stored switch, else the first default given, else false. */
    public boolean getBoolean(String key, boolean... defaults) {
        return store().getBoolean(key, defaults.length > 0 && defaults[0]);
    }

    public void putBoolean(String key, Boolean value) {
        store().edit().putBoolean(key, value).apply();
    }
}
