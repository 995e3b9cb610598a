package com.vivo.push.util;

import android.content.Context;

/** The values the system push service gave the app (its token), kept across starts. */
public final class PushPreferences extends LocalStorageCleaner {
    public static PushPreferences getInstance(Context context) {
        PushPreferences preferences = new PushPreferences();
        preferences.init(context, "com.vivo.push.prefs");
        return preferences;
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }
}
