/*
 * Supplies one process-wide executor that creates threads on demand, so submitted tasks may run at
 * the same time. Each task is handed directly to an idle thread or to a new thread, and a thread
 * that stays idle for 60 seconds ends.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private CachedExecutor() {
        // A core size of 0 keeps no threads alive when idle. A SynchronousQueue holds no tasks, so
        // each execute needs a free thread, and the Integer.MAX_VALUE limit means a new thread is
        // always allowed.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat(StringDecoder._se_v1("").intern()).build());
    }

    public static CachedExecutor getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class Holder {
        private static CachedExecutor instance = new CachedExecutor();

        public static CachedExecutor getInstance() {
            return instance;
        }
    }
}
