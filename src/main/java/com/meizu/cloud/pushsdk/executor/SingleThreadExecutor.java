/*
 * Supplies one process-wide executor whose single worker thread runs at maximum thread priority.
 * Its own thread and queue keep its tasks from waiting behind BackgroundExecutor's work, and the
 * nested Holder creates the instance when the class is first loaded.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * create a single thread pool with maximum thread priority for asynchronous execution of some tasks
 */
public class SingleThreadExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private SingleThreadExecutor() {
        // One core thread, one maximum thread and an unbounded LinkedBlockingQueue run tasks
        // strictly one after another in submission order.
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY).setNameFormat(StringDecoder._se_v1("").intern()).build());
    }

    public static SingleThreadExecutor getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static SingleThreadExecutor instance = new SingleThreadExecutor();

        public static SingleThreadExecutor getInstance() {
            return instance;
        }
    }
}
