/*
 * Runs a callback once after a delay using an AlarmManager broadcast. start registers a private
 * receiver for an action unique to that start, wraps the action in a one-shot immutable broadcast
 * PendingIntent, and sets an exact alarm that may fire while the device is idle. When a broadcast
 * with the current action arrives, the receiver marks the timer ready, unregisters itself and runs
 * the callback. cancel drops the pending alarm and the receiver. The ready flag allows only one
 * pending alarm per instance at a time.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {
    private Runnable callback;
    /**
     * True while no alarm is pending; start sets it false, and both cancel and the receiver set it
     * back to true.
     */
    private boolean ready;
    private PendingIntent pendingIntent;
    private AlarmReceiver receiver;
    private Context context;
    private AlarmManager alarmManager;
    private int alarmType;
    private long delayMillis;
    private String token;

    public AlarmTimer(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable callback, long delayMillis, boolean isWaitingDeviceAwake) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        // Both alarm types count wall-clock time, which matches the currentTimeMillis base used in
        // start; RTC_WAKEUP wakes the device at the trigger time, while RTC waits until the device
        // is awake.
        this.alarmType = isWaitingDeviceAwake ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        this.alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;
    }

    public boolean start() {
        // A second start while an alarm is pending returns false and leaves the existing alarm,
        // receiver and token untouched.
        if(!ready) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        ready = false;
        receiver = new AlarmReceiver();
        // each start has its own action, so timers don't share one pending intent or fire each other's receivers
        token = String.valueOf(System.currentTimeMillis()) + '.' + hashCode();
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(StringDecoder._se_v1("").intern() + token), ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(StringDecoder._se_v1("").intern() + token);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger time is absolute: with a 5000 ms delay started at time T, the alarm fires at
        // T + 5000.
        alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + token);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only while a start is pending, but ready is reset and the
        // receiver removed in every case, so calling cancel before start or twice has no further
        // effect.
        if(alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + token);
            alarmManager.cancel(pendingIntent);
        }
        ready = true;
        unregisterReceiver();
    }

    /**
     * Errors from unregistering are logged and swallowed, and in that case receiver stays set,
     * because the reference is cleared only after a successful unregister.
     */
    private void unregisterReceiver() {
        try {
            if(receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared with the current token, so a broadcast carrying an earlier
            // token is ignored.
            if(intent != null
                    && intent.getAction().equals(StringDecoder._se_v1("").intern() + token)) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + token);
                // State is reset and the receiver removed before the callback runs, so the
                // callback can call start again on this timer.
                ready = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }
}
