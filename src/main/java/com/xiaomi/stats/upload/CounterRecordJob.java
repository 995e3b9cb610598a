/*
 * Wraps one perf counter so it can run on the stats manager's executor; running it passes the
 * manager and counter to the manager's static queueing method.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.StatsCounter;

/** Queues a recorded perf counter, on the manager's executor. */
final class CounterRecordJob implements Runnable {
    private final StatsManager manager;
    private final StatsCounter counter;

    CounterRecordJob(StatsManager manager, StatsCounter counter) {
        this.manager = manager;
        this.counter = counter;
    }

    @Override
    public void run() {
        StatsManager.queueCounter(manager, counter);
    }
}
