package com.igexin.push.core.task;

import com.igexin.base.core.task.Task;

/** A task whose handing on resets the scheduler's run queue first. */
public abstract class QueueResetTask extends Task {
}
