package com.igexin.push.task;

import com.igexin.push.timer.PollingTask;

/** The service's polling timer, which runs while the service polls instead of keeping its connection. */
public final class TimerManager {
    private static final TimerManager INSTANCE = new TimerManager();

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public void cancel() {
        PollingTask.Holder.getInstance().cancel();
    }
}
