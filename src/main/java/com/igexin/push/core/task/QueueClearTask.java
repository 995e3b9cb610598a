package com.igexin.push.core.task;

import com.igexin.base.core.task.Task;

/** A task whose handing on clears the scheduler's run queue first. */
public abstract class QueueClearTask extends Task {
}
