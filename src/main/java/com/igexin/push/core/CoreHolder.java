package com.igexin.push.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.net.socket.connection.SocketHandler;

import com.igexin.push.control.PushController;
import com.igexin.push.control.PushListener;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action.SyncHandler;
import com.igexin.push.database.DbHelper;
import com.igexin.push.timer.PollingTask;

/** The push core's parts, made once when the push service starts, reached through one holder under the names its callers use. */
public class CoreHolder {
    public static final CoreHolder instance = new CoreHolder();

    private CoreHolder() {
        HandlerThread connection = new HandlerThread("push-connection");
        connection.start();
        handler = new SocketHandler(connection.getLooper());
    }
    public DbHelper dbHelper;
    public PushController pushController;
    public SyncHandler syncHandler;
    /** Runs the connection's messages, on a thread of its own made with the holder. */
    public final Handler handler;
    /** The client's end of the connection, named in each packet it sends. */
    public String endpoint;
    /** Gets the connection's events and the server's packets. */
    public PushListener pushListener;

    /** The connection resumed: the core's timers run again. */
    public void init() {
        PushDispatcher.initTasks();
    }

    /** The address ranking found a server: the connection is active. */
    public void onXfrActivated() {
        ServiceManager.getInstance().setState(ServiceManager.State.ACTIVE);
    }

    public CoreHolder get() {
        return this;
    }

    /** Whether the push service was started for the app's own launch rather than woken up. */
    public static boolean active;

    /** Starts the services that run beside the bootstrap and heartbeat timers: the polling timer, the address ranking and the maker's push channel. */
    public void startServices() {
        PushConfig.scheduledSync = true;
        PollingTask.Holder.getInstance().start();
        com.igexin.push.cache.ConnectionManager.start();
        AssistPushManager.getInstance().register(PushConfig.appContext);
    }

    public static void setActive(boolean active) {
        CoreHolder.active = active;
    }

    public static final class SingletonHolder {
        private SingletonHolder() {
        }

        public static CoreHolder get() {
            return instance;
        }
    }

    public static final class Instance {
        private Instance() {
        }

        public static CoreHolder getInstance() {
            return instance;
        }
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
