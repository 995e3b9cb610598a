package com.igexin.push.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.PushConfig;

/** The SDK's small settings: times, switches and the encoded client id, each kept as text, as in a property file. */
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
        putString(key, String.valueOf(value));
    }

    /** The stored number, else 0 (also for text that is no number). */
    public long getLong(String key) {
        try {
            return Long.parseLong(store().getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The stored switch ("true" is on), else the first default given, else false. */
    public boolean getBoolean(String key, boolean... defaults) {
        String text = store().getString(key, null);
        return text == null ? defaults.length > 0 && defaults[0] : Boolean.parseBoolean(text);
    }

    public void putBoolean(String key, Boolean value) {
        putString(key, String.valueOf(value));
    }
}
