/*
 * A scheduler job that, on each run, has the stats manager send and delete the cached event files;
 * its fixed id keeps the scheduler from queueing a second copy while one is pending.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: sends the cached event files. */
public class PeriodicEventUpload extends JobScheduler.Job {
    private final Context context;

    public PeriodicEventUpload(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        // Must differ from the perf and one-off job ids, or scheduling one would block the other.
        return "stats_event_upload";
    }

    @Override
    public void run() {
        StatsManager.getInstance(context).eventUploader.processCacheFiles();
    }
}
