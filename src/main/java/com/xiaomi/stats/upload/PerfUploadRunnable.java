package com.xiaomi.stats.upload;

/** Merges the pending counters into the counter files, for the delayed upload job. */
final class PerfUploadRunnable implements Runnable {
    private final PerfUploadJob job;

    PerfUploadRunnable(PerfUploadJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        StatsManager.triggerPerfUpload(job.manager);
    }
}
