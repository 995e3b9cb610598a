package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file of the SDK's local data. */
public class LocalStorageCleaner {
    protected SharedPreferences prefs;

    public void init(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
