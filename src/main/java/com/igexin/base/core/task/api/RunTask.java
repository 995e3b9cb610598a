package com.igexin.base.core.task.api;

/** An item of the scheduler's run queue, handed to the registered handlers. */
public interface RunTask {
    /** Whether it no longer needs handing on. */
    boolean isDone();

    void setQueued(boolean queued);

    /** Key of the handler it goes to; 0 for any handler. */
    long getKey();

    /** Negative for a finished task (released once a handler takes it), else zero or more. */
    int getOrder();
}
