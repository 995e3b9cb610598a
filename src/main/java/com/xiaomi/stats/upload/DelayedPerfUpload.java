package com.xiaomi.stats.upload;

import com.xiaomi.push.PeriodicPerfUpload;
import com.xiaomi.push.JobScheduler;

/** One extra run of the periodic perf upload, on the manager's executor, when the last is overdue. */
final class DelayedPerfUpload extends JobScheduler.Job {
    private final StatsManager manager;
    private final PeriodicPerfUpload job;

    DelayedPerfUpload(StatsManager manager, PeriodicPerfUpload job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return "stats_perf_upload_once";
    }

    @Override
    public void run() {
        StatsManager.getExecutor(manager).execute(job);
    }
}
