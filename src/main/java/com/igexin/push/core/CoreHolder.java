package com.igexin.push.core;

import com.igexin.push.control.PushController;
import com.igexin.push.core.action.SyncHandler;
import com.igexin.push.database.DbHelper;
import com.igexin.push.timer.PollingTask;

/** The push core's parts, made once when the push service starts, reached through one holder under the names its callers use. */
public class CoreHolder {
    public static final CoreHolder instance = new CoreHolder();
    public DbHelper dbHelper;
    public PushController pushController;
    public SyncHandler syncHandler;

    public CoreHolder get() {
        return this;
    }

    /** Whether the push service was started for the app's own launch rather than woken up. */
    public static boolean active;

    /** Starts the services that run beside the bootstrap and heartbeat timers: the polling timer. */
    public void startServices() {
        PushConfig.scheduledSync = true;
        PollingTask.Holder.getInstance().start();
    }

    public static void setActive(boolean active) {
        CoreHolder.active = active;
    }

    public static final class Holder {
        private Holder() {
        }

        public static CoreHolder get() {
            return instance;
        }

        public static CoreHolder getInstance() {
            return instance;
        }
    }
}
