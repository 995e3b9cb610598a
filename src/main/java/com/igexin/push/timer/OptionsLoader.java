package com.igexin.push.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** A timer of the push service: run once by the task executor, then again whenever it schedules itself. */
public abstract class OptionsLoader implements Runnable {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    /** The first delay, ms. */
    public final long delay;
    /** A periodic timer restarts after each run. */
    public boolean periodic;
    public volatile boolean cancelled;
    private ScheduledFuture<?> future;

    public OptionsLoader(long delay, byte priority) {
        this.delay = delay;
    }

    public abstract void execute();

    public abstract int getId();

    public void onCancel() {
    }

    public void onRestart() {
    }

    @Override
    public void run() {
        execute();
        if (periodic) {
            onRestart();
        }
    }

    /** Runs the timer once more after the given time, replacing a run already due. */
    public final synchronized void scheduleAfter(long time, TimeUnit unit) {
        if (future != null) {
            future.cancel(false);
        }
        cancelled = false;
        future = TIMER.schedule(this, time, unit);
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
        onCancel();
    }
}
