package com.igexin.base.core.model;

import com.igexin.base.core.task.api.RunTask;
import com.igexin.core.io.net.message.Payload;

/** Base of the SDK's wire entities: a type code and a way to drop its contents; in the task scheduler's run queue, an item for any handler. */
public abstract class BaseEntity implements Payload, RunTask {
    public volatile boolean queued;

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public long getKey() {
        return 0L;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    public abstract void clear();

    public abstract int getType();
}
