package com.xiaomi.push;

import android.content.Context;

/** Stored times, by preferences file and key. */
public class TimePreferences {
    private final Context context;

    private TimePreferences(Context context) {
        this.context = context;
    }

    public static TimePreferences getInstance(Context context) {
        return new TimePreferences(context.getApplicationContext());
    }

    /** The time stored under the key, 0 when none is. */
    public long getTime(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
