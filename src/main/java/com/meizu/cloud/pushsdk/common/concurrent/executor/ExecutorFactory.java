package com.meizu.cloud.pushsdk.common.concurrent.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared scheduler for retries and delayed work. */
public class ExecutorFactory {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        return executor;
    }
}
