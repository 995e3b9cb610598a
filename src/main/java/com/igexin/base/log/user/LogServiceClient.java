/*
 * Main-looper Handler singleton that binds to the push service and forwards log text to a LogSink
 * for the host app's IUserLoggerInterface. setup binds, gives the interface to the sink, flushes
 * whatever was buffered before it existed, then writes a version line. Once connected, it sends
 * the service a what=1 message whose replyTo is its own Messenger. Replies with what=2 carry log
 * text, which handleMessage splits and hands to the sink on the main thread.
 */
package com.igexin.base.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {
    private static final String emptyText = "";
    public static final String emptyString = "";

    /**
     * The default sink buffers messages until setLogger supplies an interface.
     */
    public LogSink logSink = new UserLogBuffer();
    private Messenger clientMessenger;
    private Messenger serviceMessenger;

    /**
     * Bound to the main looper, so replies from the service are handled on the main thread.
     */
    private LogServiceClient() {
        super(Looper.getMainLooper());
    }

    public static LogServiceClient getInstance() {
        // The holder class is initialised on first use, so the single instance is created lazily,
        // and JVM class initialisation makes this thread-safe.
        return InstanceHolder.get();
    }

    public void setup(Context context, IUserLoggerInterface iUserLoggerInterface) {
        // A null interface only produces a logcat line; no binding happens.
        if (iUserLoggerInterface == null) {
            Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } else {
            context = context.getApplicationContext();
            bind(context);
            // setLogger must come before flush, because the sink's flush does nothing while it has
            // no logger.
            logSink.setLogger(iUserLoggerInterface);
            logSink.flush();
            writeLog(new StringBuilder(StringDecoder.decode("").intern()).append(PushManager.getInstance().getVersion(context)).toString());
        }
    }

    public final void bind(Context context) {
        LogHelper.log(StringDecoder.decode("").intern());
        try {
            Intent intent = new Intent(context, CoreContext.CoreHelper.getInstance().getServiceClass(context));
            intent.setType(StringDecoder.decode("").intern());
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
            context.bindService(intent, this, 1);
        } catch (Exception e) {
            // Failures while resolving the service class or binding go only to logcat, not to the
            // sink.
            String message = new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString();
            Log.e(StringDecoder.decode("").intern(), message);
        }
    }

    public final void writeLog(String log) {
        if (logSink != null) {
            logSink.log(log);
        }
    }

    @Override
    public final void handleMessage(Message m) {
        // Messages with any what code other than 2 are ignored.
        if (m.what == 2) {
            String logs = m.getData().getString(StringDecoder.decode("").intern());
            if (TextUtils.isEmpty(logs)) {
                return;
            }
            String separator = StringDecoder.decode("").intern();
            if (logs.contains(separator)) {
                // String.split treats the separator as a regular expression; each piece is
                // forwarded as its own log line.
                for (String l : logs.split(separator)) {
                    logSink.log(l);
                }
            } else {
                logSink.log(logs);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogHelper.log(StringDecoder.decode("").intern());
        try {
            serviceMessenger = new Messenger(service);
            // The client Messenger is created once and reused across reconnections.
            if (clientMessenger == null) {
                clientMessenger = new Messenger(this);
            }
            Message msg = Message.obtain();
            msg.replyTo = clientMessenger;
            msg.what = 1;
            serviceMessenger.send(msg);
        } catch (Exception e) {
            String log = String.valueOf(e);
            // Send failures go through writeLog, so they reach the host's logger or buffer.
            writeLog(StringDecoder.decode("").intern().concat(log));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the service Messenger is dropped; a new onServiceConnected sends the registration
        // message again.
        this.serviceMessenger = null;
    }

    public static final class InstanceHolder {
        private static final LogServiceClient instance = new LogServiceClient();

        private InstanceHolder() {
            super();
        }

        public static LogServiceClient get() {
            return instance;
        }
    }
}
