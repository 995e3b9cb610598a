/*
 * Starts store requests on the shared two-thread pool and keeps a list of AsyncTasks that callers
 * register. createTask wraps a request and its callback in a StoreRequestTask, then logs the
 * pool's active and total task counts. It then starts the task on ThreadPools.fixedExecutor and
 * returns it so the caller can track it. The task list is shared static state that addTask prunes.
 */
package com.huawei.updatesdk.b.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.b.c.c.StoreCallback;
import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.factory.StoreRequestTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskManager {
    /**
     * Copy-on-write, so addTask can remove entries while looping over the same list without a
     * ConcurrentModificationException.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList();

    public static StoreRequestTask createTask(StoreRequest taskInfo, StoreCallback resultCallback) {
        StoreRequestTask taskRunner = new StoreRequestTask(taskInfo, resultCallback);
        startTask(taskRunner, taskInfo);
        return taskRunner;
    }

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        // A null task is ignored. There is no duplicate check, so adding a task twice stores it
        // twice.
        if (asyncTask == null) {
            return;
        }
        // Drop finished or cancelled tasks before adding the new one.
        for (AsyncTask asyncTask2 : tasks) {
            if (asyncTask2 != null && (asyncTask2.getStatus() == AsyncTask.Status.FINISHED || asyncTask2.isCancelled())) {
                tasks.remove(asyncTask2);
            }
        }
        tasks.add(asyncTask);
    }

    private static void startTask(StoreRequestTask taskRunner, StoreRequest taskInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        // All store requests share this pool of two threads. Once both threads are busy, further
        // requests wait in its unbounded queue.
        ThreadPoolExecutor threadPoolExecutor = ThreadPools.fixedExecutor;
        sb.append(threadPoolExecutor.getActiveCount());
        sb.append(StringDecoder.decode("").intern());
        sb.append(threadPoolExecutor.getTaskCount());
        UpdateLog.logInfo(StringDecoder.decode("").intern(), sb.toString());
        taskRunner.a(threadPoolExecutor);
    }
}
