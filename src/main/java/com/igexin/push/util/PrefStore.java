package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/** The SDK's preferences: numbers, switches and strings in one preferences file. */
public final class PrefStore {
    private static final String FILE = "push_pref";

    private PrefStore() {
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, of the default's type, or the default. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences store = store(context);
        if (defaultValue instanceof Integer) {
            return store.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return store.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return store.getBoolean(key, (Boolean) defaultValue);
        }
        return store.getString(key, (String) defaultValue);
    }

    public static void setValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = store(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /** Whether the name of the app's push service is kept in the SDK's cache file; on unless turned off. */
    public static boolean isCacheEnabled(Context context) {
        return (Boolean) getValue(context, StringDecoder._se_v1("").intern(), true);
    }
}
