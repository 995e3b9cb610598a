/*
 * Wraps one private preferences file of the context that InvokeUtil finds; each get call builds a
 * new wrapper.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/** String settings in a named preferences file of the application. */
public final class SharedPreferencesManager {
    private final SharedPreferences preferences;

    private SharedPreferencesManager(String file) {
        preferences = InvokeUtil.findAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager get(String file) {
        return new SharedPreferencesManager(file);
    }

    public Object getParam(String key, Object defaultValue) {
        // Values are strings only. The default is cast to String, so a default of another type
        // throws ClassCastException, while null passes.
        return preferences.getString(key, (String) defaultValue);
    }

    public void saveParam(String key, String value) {
        // apply() writes in the background.
        preferences.edit().putString(key, value).apply();
    }
}
