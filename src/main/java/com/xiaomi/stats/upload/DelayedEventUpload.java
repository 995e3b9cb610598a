package com.xiaomi.stats.upload;

import com.xiaomi.push.PeriodicEventUpload;
import com.xiaomi.push.JobScheduler;

/** One extra run of the periodic event upload, on the manager's executor, when the last is overdue. */
final class DelayedEventUpload extends JobScheduler.Job {
    private final StatsManager manager;
    private final PeriodicEventUpload job;

    DelayedEventUpload(StatsManager manager, PeriodicEventUpload job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return "stats_event_upload_once";
    }

    @Override
    public void run() {
        StatsManager.getExecutor(manager).execute(job);
    }
}
