package com.igexin.push.handler;

import com.igexin.push.core.PushConfig;

/** What gives the delay before the next reconnect try (whether push is on is {@link PushConfig#pushEnabled}). */
public final class HandlerManager {
    public IntervalProvider current = new BackoffScheduler();

    /** Starts the reconnect back-off over. */
    public void reset() {
        PushConfig.reconnectDelay = 0;
    }

    public static final class Provider {
        private static final HandlerManager INSTANCE = new HandlerManager();

        private Provider() {
        }

        public static HandlerManager get() {
            return INSTANCE;
        }
    }
}
