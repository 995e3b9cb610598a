package com.igexin.base.core.task.api;

/** Listener kept by a task of the scheduler. */
public interface TaskListener {
}
