package com.igexin.foundation.kit.task;

import com.igexin.push.task.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's small file tasks one after another on a worker thread. */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Queues the task; the flags (wait for it, mark it urgent) are not used by this runner. */
    public boolean submit(Task task, boolean wait, boolean urgent) {
        worker.execute(task);
        return true;
    }
}
