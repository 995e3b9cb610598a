package com.xiaomi.offlinecache;

import com.xiaomi.stats.model.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Cache of events: kept in memory by category, written to files, and the files sent. */
public interface MessageCache {
    /** Sends the cached event files and deletes them. */
    void processCacheFiles();

    void addMessage(StatsRecord message);

    void setPendingMessages(HashMap<String, ArrayList<StatsRecord>> messages);

    /** Writes the events held in memory to the cache files. */
    void flushAll();
}
