package com.xiaomi.stats.upload;

/** Writes the pending events to the cache files, for the delayed upload job. */
final class EventUploadRunnable implements Runnable {
    private final EventUploadJob job;

    EventUploadRunnable(EventUploadJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        StatsManager.triggerEventUpload(job.manager);
    }
}
