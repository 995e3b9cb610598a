package com.igexin.base.core.task;

import com.igexin.base.core.task.api.RetryStrategy;
import com.igexin.base.core.task.api.RunTask;
import com.igexin.base.core.task.api.TaskListener;

import java.util.concurrent.TimeUnit;

/**
 * A task of the {@link TaskScheduler}: it runs at {@link #runTime}, then goes to the run queue, whose
 * handler under its {@link #key} hears it finish; a repeating task is put back for its next time.
 */
public abstract class Task implements RunTask {
    /** The scheduler that runs the tasks; it sets itself here when created. */
    public static TaskScheduler handler;

    public volatile long runTime;
    public int priority;
    public long sequence;
    /** Set when its run failed. */
    public volatile boolean cancelled;
    /** Set when it is finished: it is not put back in the queue. */
    public volatile boolean keepAlive;
    public volatile boolean suspended;
    public volatile boolean invalid;
    public volatile boolean repeating;
    public Exception error;
    public int mode;
    public Object payload;
    public TaskListener listener;
    public int groupId;
    /** Key of the handler that hears it; 0 for any. */
    public long key;
    public volatile boolean queued;
    private long period;
    private int retries;

    public abstract void execute() throws Exception;

    /** After a good run: hands it to its handler through the run queue. */
    public void complete() {
        handler.discardTask(this);
        handler.interruptDispatcher();
    }

    /** After a failed run. */
    public void fail() {
    }

    /** A failed task is not run again. */
    public void cleanup() {
        keepAlive = true;
    }

    /** Before a run. */
    public void reset() {
        cancelled = false;
        error = null;
    }

    /** Its run is over: a repeating task is due again one period later, any other is finished. */
    public void release() {
        if (repeating && period > 0) {
            runTime = System.currentTimeMillis() + period;
        } else {
            keepAlive = true;
        }
    }

    public boolean isRetryable() {
        return retries > 0;
    }

    public void setKind(byte kind) {
        repeating = kind == TaskScheduler.MODE_REPEAT;
    }

    /** Due the given time from now (and, when repeating, every such period). */
    public void setDelay(long delay, TimeUnit unit) {
        period = unit.toMillis(delay);
        runTime = System.currentTimeMillis() + period;
    }

    public void setRetry(int count, RetryStrategy strategy) {
        retries = count;
    }

    @Override
    public boolean isDone() {
        return keepAlive;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public long getKey() {
        return key;
    }

    @Override
    public int getOrder() {
        return -1;
    }
}
