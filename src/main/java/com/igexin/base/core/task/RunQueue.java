package com.igexin.base.core.task;

import com.igexin.base.core.task.api.RunTask;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The scheduler's run queue: finished tasks and packets waiting for the handlers, first in first out. */
public class RunQueue {
    private final ConcurrentLinkedQueue<RunTask> items = new ConcurrentLinkedQueue<>();

    public void clear() {
        items.clear();
    }

    public void push(RunTask task) {
        items.offer(task);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public RunTask pop() {
        return items.poll();
    }

    /** Items are handed on as they are popped: nothing is held back. */
    public void flush() {
    }
}
