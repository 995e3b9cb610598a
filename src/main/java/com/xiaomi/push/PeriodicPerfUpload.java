/*
 * A scheduler job that has the stats manager send and delete the perf counter files on each run,
 * under its own fixed id.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Periodic job: sends the perf counter files. */
public class PeriodicPerfUpload extends JobScheduler.Job {
    private final Context context;

    public PeriodicPerfUpload(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats_perf_upload";
    }

    @Override
    public void run() {
        // The manager is looked up at each run rather than kept in a field.
        StatsManager.getInstance(context).perfUploader.sendFiles();
    }
}
