package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Scheduler of the SDK's jobs: one pending job per id, once or periodically. */
public class JobScheduler {
    private static JobScheduler instance;
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    /** A job; its id keeps it from being scheduled twice and lets it be cancelled. */
    public static abstract class Job implements Runnable {
        public abstract String a();
    }

    public static synchronized JobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new JobScheduler();
        }
        return instance;
    }

    private synchronized boolean pending(String id) {
        ScheduledFuture<?> future = jobs.get(id);
        return future != null && !future.isDone();
    }

    /** Runs the job once after the delay, unless a job with its id is pending. */
    public synchronized boolean schedule(Job job, int delaySec) {
        if (pending(job.a())) {
            return false;
        }
        jobs.put(job.a(), executor.schedule(job, delaySec, TimeUnit.SECONDS));
        return true;
    }

    /** Runs the job every interval, the first time after the delay, unless a job with its id is pending. */
    public synchronized boolean schedulePeriodic(Job job, int intervalSec, int delaySec) {
        if (pending(job.a())) {
            return false;
        }
        jobs.put(job.a(), executor.scheduleAtFixedRate(job, delaySec, intervalSec, TimeUnit.SECONDS));
        return true;
    }

    /** Cancels the pending job with the id. */
    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
