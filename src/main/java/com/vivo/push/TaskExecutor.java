package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/** Runs the handlers' follow-up work (app callbacks, notifications) on the main thread. */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void submitPriority(Runnable task) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(task);
    }

    public static void submit(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void execute(Runnable task) {
        submit(task);
    }
}
