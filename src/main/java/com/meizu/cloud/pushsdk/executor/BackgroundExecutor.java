/*
 * Supplies one process-wide executor that runs tasks on a single worker thread, in the order they
 * were submitted. The nested Holder creates the instance when the class is first loaded, and
 * getInstance returns it.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * create a single thread pool for asynchronous execution of some tasks
 */
public class BackgroundExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private BackgroundExecutor() {
        // Core and maximum size are both 1, and the LinkedBlockingQueue is unbounded, so tasks
        // queue behind the running one and are not rejected for lack of capacity.
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build());
    }

    public static BackgroundExecutor getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class Holder {
        private static BackgroundExecutor instance = new BackgroundExecutor();

        public static BackgroundExecutor getInstance() {
            return instance;
        }
    }


}
