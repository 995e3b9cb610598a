/*
 * Scheduled job that, when run, hands a performance upload to the stats manager's single-thread
 * executor, but only while the pending counter total is above zero.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class PerfUploadJob extends JobScheduler.Job {

    public final StatsManager manager;

    public PerfUploadJob(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (StatsManager.pendingCounterCount(manager) > 0) {
            StatsManager.getExecutor(manager).execute(new PerfUploadRunnable(this));
        }
    }
}
