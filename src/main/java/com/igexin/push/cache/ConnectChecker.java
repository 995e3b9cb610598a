/*
 * Holds one server address, its listener and the future of its running probe, and starts
 * ConnectCheckTask probes on a thread pool shared by all checkers. The pool is created lazily with
 * no core threads, at most 12 threads, a 60-second idle keep-alive and a SynchronousQueue. A
 * submit made while 12 probes are running is therefore rejected with RejectedExecutionException
 * rather than queued. Listener changes and guarded probe starts lock on the XfrListener class,
 * which the task also locks before reporting.
 */
package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectChecker {

    public ServerAddress current;

    public Future<ServerAddress> future;

    public XfrListener listener;

    public boolean connected;

    private static final String EMPTY = "";

    private static final long KEEP_ALIVE_SECONDS = 60L;

    /**
     * Static and shared by every checker; it is null until the first probe and is set back to null
     * when shut down.
     */
    public static ThreadPoolExecutor executor = null;

    public void onDisconnected() {
        describe();
        LogHelper.log(StringDecoder._se_v1("").intern() + describe() + StringDecoder._se_v1("").intern());
        cancelCheck();
    }

    private void setCurrent(ServerAddress current) {
        this.current = current;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static void shutdownIdleExecutor() {
        // The pool is torn down only when exactly one address is configured.
        if (SDKUrlConfig.getXfrAddress().length == 1 && executor != null) {
            try {
                executor.shutdownNow();
                executor = null;
            } catch (Throwable throwable) {
            }
        }
    }

    public void setListener(XfrListener listener) {
        synchronized (XfrListener.class) {
            this.listener = listener;
        }
    }

    public void detach() {
        // The listener is cleared before cancelling, so a probe that is already finishing finds no
        // listener to notify.
        setListener(null);
        cancelCheck();
    }

    public String describe() {
        // Throws NullPointerException if no address has been set.
        return current.getHost() + StringDecoder._se_v1("").intern() + current.host;
    }

    private ServerAddress getServer() {
        return current;
    }

    private void startCheck() {
        synchronized (XfrListener.class) {
            // Without a listener, no probe is started and the previous future is kept.
            if (this.listener != null) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue());
                }

                future = executor.submit(new ConnectCheckTask(this));
            }
        }
    }

    private void startCheckNow() {
        // Unlike startCheck, this submits regardless of the listener and without taking the lock.
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue());
        }

        future = executor.submit(new ConnectCheckTask(this));
    }

    private void cancelCheck() {
        try {
            if (future != null && !future.isCancelled() && !future.isDone()) {
                // cancel(true) interrupts the probe thread, which the task checks before
                // connecting and before reporting success; the future is cleared only when it was
                // still pending.
                future.cancel(true);
                future = null;
            }
        } catch (Exception exception) {
        }
    }


}
