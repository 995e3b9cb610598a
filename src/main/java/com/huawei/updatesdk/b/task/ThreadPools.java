/*
 * Holds two shared executors and the factory that names their threads. fixedExecutor keeps two
 * core threads alive. cacheExecutor keeps no core threads.
 */
package com.huawei.updatesdk.b.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor fixedExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode("").intern()));
    /**
     * Has no core threads, so it keeps no thread once it has been idle for 5 seconds.
     */
    public static final ThreadPoolExecutor cacheExecutor = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode("").intern()));

    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger counter = new AtomicInteger();
        private String prefix;

        public NamedThreadFactory(String str) {
            this.prefix = str;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The name is the prefix, a fixed separator and a per-factory counter starting at 1.
            // The third thread a factory creates gets number 3.
            return new Thread(runnable, this.prefix + StringDecoder.decode("").intern() + this.counter.incrementAndGet());
        }
    }
}
