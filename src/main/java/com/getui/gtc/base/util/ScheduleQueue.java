package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The layer's background queue: one thread that runs its tasks in order. */
public final class ScheduleQueue {
    private static final ScheduleQueue instance = new ScheduleQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ScheduleQueue getInstance() {
        return instance;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }
}
