package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.user.LogServiceClient;
import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.push.codec.PacketCodec;

import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.SyncHandler;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.database.DbHelper;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SecurityHelper;

import java.io.File;

/** The push SDK's service, declared in the manifest; the push core runs in it. */
public class PushService extends Service {
    /** The log relay's side in the service: a client that registers (message 1) gets the service's pending log lines (message 2). */
    private final Messenger logRelay = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 1) {
                Message logs = Message.obtain(null, 2);
                logs.getData().putString(StringDecoder.decode("").intern(), LogServiceClient.getInstance().logSink.drain());
                try {
                    m.replyTo.send(logs);
                } catch (Exception e) {
                }
            }
        }
    });

    /**
     * Sets up the push core: its context, that the service runs, the session file, the network and screen state, the connection's frame codec, the database
     * (opening it loads the session state and the pending messages), the controller of the connection,
     * the dispatcher as listener of its events, and the bootstrap and heartbeat timers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Context app = getApplicationContext();
        PushConfig.context = app;
        PushConfig.appContext = app;
        CoreContext.appContext = app;
        PushConfig.serviceEnabled = true;
        PushConfig.sessionFilePath = new File(app.getFilesDir(), "push.session").getPath();
        PushConfig.cachePath = new File(app.getFilesDir(), "push.cache").getPath();
        PushEnvChecker.updateNetworkState();
        try {
            PushDispatcher.refreshScreenState();
        } catch (RuntimeException e) {
            // the power service's hidden name may not answer
        }
        CoreHolder core = CoreHolder.instance;
        SecurityHelper.initialize();
        ConnectionManager.getInstance().setNetConfig(PacketCodec.defaultKind());
        core.dbHelper = new DbHelper(app, SessionManager.getInstance(), MessageStore.getInstance());
        core.dbHelper.getWritableDatabase();
        core.pushController = new PushController();
        core.syncHandler = new SyncHandler();
        core.pushListener = PushDispatcher.getInstance();
        PushDispatcher.initTasks();
    }

    /** A start from PushManager carries no action; a broadcast that PushReceiver hands on carries its own. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            PushDispatcher.handleBroadcastIntent(intent);
        } else if (intent != null && intent.getExtras() != null) {
            PushDispatcher.handleBundleAction(intent.getExtras());
        } else {
            PushDispatcher.handleStartIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return logRelay.getBinder();
    }
}
