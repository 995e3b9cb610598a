/*
 * Periodic timer task, a singleton built on OptionsLoader, that asks ConnectionManager to refresh
 * its addresses. Each run reschedules itself after XfrConfig.checkInterval milliseconds before
 * doing any work. It then refreshes only when not paused and the network is connected. stop ends
 * the cycle by clearing the periodic flag, pausing and cancelling.
 */
package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.OptionsLoader;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends OptionsLoader {

    /**
     * Set only by stop; nothing in this class clears it, so a stopped instance only logs on any
     * later run.
     */
    private boolean paused;

    private static HeartbeatTask instance;

    private static final String TAG = StringDecoder._se_v1("").intern() + HeartbeatTask.class.getName();

    public static final AtomicBoolean running = new AtomicBoolean(false);

    private HeartbeatTask() {
        super(10L, (byte) 0);
        periodic = true;
    }

    @Override
    public final void execute() {
        long interval = XfrConfig.checkInterval;
        // Rescheduling first means the next run is queued even when this run is paused or offline.
        scheduleAfter(interval, TimeUnit.MILLISECONDS);
        if (paused) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            String tag = TAG + StringDecoder._se_v1("").intern();
            // The interval is logged in whole seconds, so 30000 ms logs 30.
            LogHelper.log(tag + interval / 1000L +
                    StringDecoder._se_v1("").intern());
            // The assignment stores the fresh connectivity result in PushConfig as a side effect
            // before it is tested.
            if (PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected()) {
                ConnectionManager.getInstance().refresh();
            } else {
                LogHelper.log(tag + interval / 1000L +
                        StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public final int getId() {
        return 20150607;
    }

    public final void stop() {
        periodic = false;
        paused = true;
        cancel();
    }

    public final void scheduleNext(long delay, TimeUnit unit) {
        scheduleAfter(delay, unit);
    }

    @Override
    public final void onCancel() {
    }

    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }

        return instance;
    }
}
