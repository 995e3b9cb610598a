/*
 * Adds analytics events to an Emitter and runs flushes on the tracker's own fixed thread pool,
 * sized by the builder. While disabled, track only buffers. resume enables the tracker and
 * schedules one flush, and from then on every track schedules another.
 */
package com.meizu.cloud.pushsdk.connection.tracker;

import android.content.Context;

import com.meizu.cloud.pushsdk.connection.emitter.Emitter;
import com.meizu.cloud.pushsdk.connection.util.LogLevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records analytics events into its emitter. A tracker built disabled keeps its events until
 * {@link #resume()} (the device is online again); then it sends them on its own threads.
 */
public abstract class Tracker {
    private final Emitter emitter;
    private final ExecutorService sender;
    /**
     * Volatile so a resume on one thread is seen by track calls on other threads without locking.
     */
    private volatile boolean enabled;
    private TrackerConfig config;

    public Tracker(Builder builder) {
        this.emitter = builder.emitter;
        this.enabled = builder.enabled;
        this.config = builder.config;
        this.sender = Executors.newFixedThreadPool(builder.threadCount);
    }

    public void setConfig(TrackerConfig config) {
        this.config = config;
    }

    public void track(String event) {
        emitter.add(event);
        if (enabled) {
            send();
        }
    }

    public void resume() {
        enabled = true;
        send();
    }

    /**
     * Moves network posting off the caller's thread; with more than one thread, flushes still run
     * one at a time on the emitter's lock.
     */
    private void send() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                emitter.flush();
            }
        });
    }

    public static class Builder {
        final Emitter emitter;
        boolean enabled = true;
        TrackerConfig config;
        int threadCount = 1;

        public Builder(Emitter emitter, String namespace, String appId, Context context, Class<? extends Tracker> trackerClass) {
            this.emitter = emitter;
        }

        public Builder logLevel(LogLevel logLevel) {
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder config(TrackerConfig config) {
            this.config = config;
            return this;
        }

        public Builder threadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }
    }
}
