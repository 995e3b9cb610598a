/*
 * Periodic task that re-arms itself after ConfigFlags.pollingInterval on each run. When the client
 * is offline but otherwise ready to connect, it forces an early heartbeat. In that case, if push
 * is enabled, it swaps HandlerManager's current interval provider to a BackoffScheduler. It then
 * sets the shared reconnect delay to 100 ms and has HeartbeatTask run after that delay. start
 * hands the task to TaskExecutor once and then schedules it.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.PushConfig;
import com.igexin.push.handler.BackoffScheduler;
import com.igexin.push.handler.HandlerManager;
import com.igexin.push.handler.IntervalProvider;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends OptionsLoader {
    public static final int ID = 20160629;
    public static final long WEEK_MS = 604800000L;

    /**
     * Guards start so that repeated calls submit the task to the executor only once.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Copied when the instance is created, so later changes to ConfigFlags.pollingInterval do not
     * change this task's period.
     */
    private long interval = ConfigFlags.pollingInterval;
    private static final String TAG = "PollingTimerTask";

    public PollingTask() {
        super(WEEK_MS, (byte) 0);
        this.periodic = true;
    }

    private void schedule(long ms) {
        scheduleAfter(ms, TimeUnit.MILLISECONDS);
    }

    private static PollingTask getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {

        /**
         * Built on first access to Holder under JVM class-initialization rules, giving one lazily
         * created instance.
         */
        private static final PollingTask INSTANCE = new PollingTask();

        private Holder() {
        }

        public static PollingTask getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public final void execute() {
        // Re-armed first, so the next poll is scheduled whether or not the readiness check below
        // passes.
        scheduleAfter(interval, TimeUnit.MILLISECONDS);
        boolean quietNow = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.online && PushConfig.networkAvailable && PushConfig.authenticated
                && PushConfig.sessionValid && !quietNow && PushEnvChecker.isExpired()) {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            HandlerManager manager = HandlerManager.Provider.get();
            if (PushConfig.pushEnabled) {
                IntervalProvider current = manager.current;
                // switch to the backoff handler unless it is already active
                if (current != null && !(current instanceof BackoffScheduler)) {
                    manager.current = new BackoffScheduler();
                }
            }
            // Sets the shared delay that HeartbeatTask also reads, so the heartbeat runs about 100
            // ms from now.
            PushConfig.reconnectDelay = 100L;
            HeartbeatTask.getInstance().scheduleWithDelay(PushConfig.reconnectDelay);
        }
    }

    @Override
    public final int getId() {
        return ID;
    }

    public final void start() {
        if (!started.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            started.set(true);
        }
        // Runs on every call, so calling start again only reschedules the task after interval.
        schedule(interval);
    }

    public final void scheduleWeekly() {
        scheduleAfter(WEEK_MS, TimeUnit.MILLISECONDS);
    }
}
