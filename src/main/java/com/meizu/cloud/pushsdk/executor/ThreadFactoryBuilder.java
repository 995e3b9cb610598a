/*
 * Produces a ThreadFactory that wraps the platform default factory, optionally naming each thread
 * from a format with a running number and setting its priority. Any setting left unset keeps the
 * default factory's choice.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/** Builds the thread factory of the SDK's executors: a name format (with the thread's number) and a priority. */
public class ThreadFactoryBuilder {
    private String nameFormat;
    private Integer priority;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // Settings are copied at build time, so later setter calls do not affect factories already
        // built.
        final String format = nameFormat;
        final Integer threadPriority = priority;
        final AtomicLong count = new AtomicLong();
        final ThreadFactory backing = Executors.defaultThreadFactory();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backing.newThread(runnable);
                if (format != null) {
                    // The counter starts at 0 for each built factory: with format "push-%d",
                    // threads are named push-0, push-1 and so on.
                    thread.setName(String.format(format, count.getAndIncrement()));
                }
                if (threadPriority != null) {
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
