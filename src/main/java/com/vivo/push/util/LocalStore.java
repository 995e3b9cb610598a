/*
 * Keeps the app's subscribed topics as a string set in a private preferences file, reached through
 * the prefs field that the parent's init fills.
 */
package com.vivo.push.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The app's local push data: the topics it is subscribed to. */
public final class LocalStore extends LocalStorageCleaner {
    private static final String TOPICS = "topics";

    /**
     * Each call builds a new object over the same file, so instances share data only through the
     * stored preferences.
     */
    public static LocalStore getInstance(Context context) {
        LocalStore store = new LocalStore();
        store.init(context, "com.vivo.push.local");
        return store;
    }

    public Set<String> getTopics() {
        // Hands back a copy, so the caller may change it freely, and a missing key gives an empty
        // set; nothing is stored until setTopics runs.
        return new HashSet<>(prefs.getStringSet(TOPICS, new HashSet<String>()));
    }

    public void setTopics(Set<String> topics) {
        prefs.edit().putStringSet(TOPICS, topics).apply();
    }
}
