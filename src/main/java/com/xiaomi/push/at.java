package com.xiaomi.push;

import android.content.Context;

/** Stored times, by preferences file and key. */
public class at {
    private final Context context;

    private at(Context context) {
        this.context = context;
    }

    public static at a(Context context) {
        return new at(context.getApplicationContext());
    }

    /** The time stored under the key, 0 when none is. */
    public long a(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
