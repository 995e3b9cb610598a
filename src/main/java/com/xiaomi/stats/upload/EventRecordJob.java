/*
 * Wraps one event so it can run on the stats manager's executor; running it passes the manager and
 * event to the manager's static queueing method.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.StatsEvent;

/** Queues a recorded event, on the manager's executor. */
final class EventRecordJob implements Runnable {
    private final StatsManager manager;
    private final StatsEvent event;

    EventRecordJob(StatsManager manager, StatsEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        StatsManager.queueEvent(manager, event);
    }
}
