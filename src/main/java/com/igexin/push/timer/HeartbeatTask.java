/*
 * Reconnect watchdog that reads network, quiet-hour and expiration state from PushEnvChecker and
 * shared flags from PushConfig, logs them, and decides whether to reconnect. A reconnect happens
 * only when the network is up, the client is authenticated with a valid session and not online, it
 * is outside quiet hours, and the expiration check returns true. Otherwise the task re-arms after
 * 20 minutes. Runs less than 2.5 seconds after the previous attempt raise a shared counter, and a
 * burst over the limit soon after lastActiveTime triggers a client id reset. PollingTask pulls the
 * next run forward through scheduleWithDelay.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends OptionsLoader {
    public static final int ID = 0x80000007;

    private static HeartbeatTask instance;
    private static final String TAG = "";
    /**
     * Boot-relative SystemClock time, not wall-clock, so a clock change cannot stretch or shrink
     * the 72-second burst window measured from it.
     */
    public long lastActiveTime;
    /**
     * Wall-clock time of the last reconnect attempt, or of construction, used to spot runs that
     * arrive less than 2.5 seconds apart.
     */
    private long lastCheckTime;

    private HeartbeatTask() {
        super(1200000L, (byte) 0);
        this.periodic = true;
        this.lastCheckTime = System.currentTimeMillis();
        this.lastActiveTime = SystemClock.elapsedRealtime();
    }

    private void setLastElapsedTime(long elapsedRealtime) {
        this.lastActiveTime = elapsedRealtime;
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    private void scheduleNext() {
        scheduleWithDelay(PushConfig.reconnectDelay);
    }

    public final void scheduleWithDelay(long delayMillis) {
        LogHelper.log(StringDecoder._se_v1("").intern().concat(String.valueOf(delayMillis)));
        scheduleAfter(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void execute() {
        PushDispatcher.getInstance().initTasks();
        boolean isInQuiet = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushEnvChecker.isExpired();
        // Written to the shared flag rather than a local, so other readers of PushConfig see the
        // refreshed network state.
        PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected();
        boolean isUserOnline = PushConfig.online;
        boolean isAuthenticated = PushConfig.authenticated;
        boolean isSessionValid = PushConfig.sessionValid;
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
        builder.append(PushConfig.networkAvailable);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(PushConfig.online);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(PushConfig.authenticated);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(PushConfig.sessionValid);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(isInQuiet);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(isExpired);
        LogHelper.log(builder.toString());

        if (PushConfig.networkAvailable && PushConfig.authenticated && PushConfig.sessionValid
                && !PushConfig.online && !isInQuiet && isExpired) {
            boolean pastCutoff = PushEnvChecker.isPastCutoff();
            // Before the cutoff with no token yet, the run defers 15 minutes and skips the
            // reconnect; past the cutoff it reconnects even without a token.
            if (!pastCutoff && TextUtils.isEmpty(PushConfig.token)) {
                scheduleAfter(15L * 60 * 1000, TimeUnit.MILLISECONDS);
                LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }

            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);

            // Example: if the last attempt was at t and this run comes at t+2000 ms, the counter
            // rises; at t+3000 ms it stays as it was.
            if (System.currentTimeMillis() - this.lastCheckTime < 2500L) {
                PushConfig.reconnectCount++;
            }
            // too many quick reconnects in a short time: reset the session
            if (PushConfig.reconnectCount > 0x1e) {
                // The reset needs more than 30 counted quick runs and under 72,000 ms since
                // lastActiveTime, e.g. a count of 31 with 60 s elapsed resets, while 31 with 80 s
                // elapsed does not; Math.abs keeps the difference non-negative.
                long elapsed = Math.abs(SystemClock.elapsedRealtime() - this.lastActiveTime);
                if (elapsed < 72000.0) {
                    // a new client id, saved, and the session cleared; the counter and the time start over
                    SessionManager.resetClientId();
                }
            }

            // Stamped before reconnecting, so the next run measures its gap from this attempt.
            this.lastCheckTime = System.currentTimeMillis();
            PushEnvChecker.updateNetworkState();
            ClientManager.reconnect();
            ClientManager.refresh();
            // After a reconnect attempt the next check is 30 minutes away, unless
            // scheduleWithDelay pulls it forward.
            scheduleAfter(30L * 60 * 1000, TimeUnit.MILLISECONDS);
        } else {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Idle path: check again in 20 minutes, the same period passed to the superclass.
            scheduleAfter(1200000L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final int getId() {
        return ID;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }
}
