package com.vivo.push.util;

import com.vivo.push.PushManager;

/** Keeps the last reported value of each statistic for the app's next upload. */
public final class StatsUtil extends LocalStorageCleaner {
    private static final StatsUtil INSTANCE = new StatsUtil();

    public static StatsUtil getInstance() {
        return INSTANCE;
    }

    public void report(String key, int value) {
        init(PushManager.getInstance().getContext(), "com.vivo.push.stats");
        prefs.edit().putInt(key, value).apply();
    }
}
