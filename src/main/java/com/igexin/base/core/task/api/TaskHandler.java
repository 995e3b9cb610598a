package com.igexin.base.core.task.api;

/** Hears the items of the scheduler's run queue under its key; true when it took the item. */
public interface TaskHandler {
    long getKey();

    boolean handle(RunTask task);
}
