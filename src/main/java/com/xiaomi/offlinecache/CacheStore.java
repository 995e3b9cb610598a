package com.xiaomi.offlinecache;

import com.xiaomi.stats.model.StatsRecord;

import java.util.HashMap;

/** Cache of perf counters: summed in memory, merged into files, and the files sent. */
public interface CacheStore {
    /** Sends the counter files and deletes them. */
    void sendFiles();

    void addRecord(StatsRecord record);

    void setCache(HashMap<String, HashMap<String, StatsRecord>> cache);

    /** Merges the counters held in memory into the counter files. */
    void persist();
}
