package com.getui.gtc.task;

import com.getui.gtc.base.util.ScheduleQueue;

/** Starts the layer's background queue, on which the server look-ups run. */
public final class TaskScheduler {
    private TaskScheduler() {}

    public static void start() {
        ScheduleQueue.getInstance();
    }
}
