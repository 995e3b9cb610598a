package com.vivo.push.cache;

import android.content.Context;

import com.vivo.push.util.LocalStorageCleaner;

/** The client's push settings: whether push is on for the app, and debug logging. */
public final class ClientConfigManagerImpl extends LocalStorageCleaner {
    public static final String PREFS = "com.vivo.push.config";
    public static final String ENABLE_PUSH = "enablePush";
    public static final String DEBUG = "debug";

    public static ClientConfigManagerImpl getInstance(Context context) {
        ClientConfigManagerImpl config = new ClientConfigManagerImpl();
        config.init(context, PREFS);
        return config;
    }

    public boolean isEnablePush() {
        return prefs.getBoolean(ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return prefs.getBoolean(DEBUG, false);
    }

    /** Debug for a version command: version 1 turns it on, otherwise the stored setting holds. */
    public boolean isDebug(int version) {
        return version == 1 || isDebug();
    }

    public void clearPush() {
        prefs.edit().remove(ENABLE_PUSH).apply();
    }
}
