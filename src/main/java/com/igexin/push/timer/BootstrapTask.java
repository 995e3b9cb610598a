/*
 * Periodic task that, on each run, prepares the dispatcher's tasks and stamps the bootstrap time.
 * It then either sends a sync request when online, or logs and reschedules itself when offline.
 * After either branch it runs the dispatcher's old-file cleanup, expiration check and screen-state
 * refresh. ServiceManager's interval sets the first delay at construction and is read again each
 * time scheduleNext re-arms the task.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.dispatch.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class BootstrapTask extends OptionsLoader {
    public static final int ID = 0x80000006;

    private static BootstrapTask instance;
    private static final String TAG = "";

    public BootstrapTask() {
        super(ServiceManager.getInstance().getInterval(), (byte) 0);
        this.periodic = true;
    }

    public static BootstrapTask getInstance() {
        if (instance == null) {
            instance = new BootstrapTask();
        }
        return instance;
    }

    private static void noop() {
    }

    @Override
    public final void execute() {
        PushDispatcher.getInstance().initTasks();
        PushConfig.bootstrapTime = System.currentTimeMillis();

        // The online branch does not call scheduleNext, so within this class only the offline
        // branch and onRestart re-arm the task.
        if (PushConfig.online) {
            System.currentTimeMillis();
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            PushDispatcher.getInstance().sendSyncRequest();
        } else {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            scheduleNext();
        }
        PushDispatcher.cleanOldFiles();
        PushDispatcher.checkExpiration();
        PushDispatcher.refreshScreenState();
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
        // A cancelled task goes through the superclass restart but is not put back on the
        // schedule.
        if (!this.cancelled) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        scheduleAfter(ServiceManager.getInstance().getInterval(), TimeUnit.MILLISECONDS);
    }
}
