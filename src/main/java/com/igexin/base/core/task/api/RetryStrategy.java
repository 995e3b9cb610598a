package com.igexin.base.core.task.api;

/** How a task of the scheduler is retried. */
public interface RetryStrategy {
}
