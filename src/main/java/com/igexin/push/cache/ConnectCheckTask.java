/*
 * Runs one timed TCP connection probe for the ConnectChecker it holds, on that checker's shared
 * executor. The probe resolves the checker's configured host and connects with a 2.5-second
 * timeout. It stores the resolved address and the measured connect time in the checker's
 * ServerAddress, then reports success or failure to the checker's listener. Result delivery is
 * guarded by the XfrListener class lock, the same lock ConnectChecker takes when setting the
 * listener, so a listener that is cleared mid-probe is not called afterwards.
 */
package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ConnectCheckTask implements Callable {

    public final ConnectChecker checker;

    public ConnectCheckTask(ConnectChecker checker) {
        this.checker = checker;
    }

    // connects to the server, records the resolved address and connect time and notifies the listener
    private ServerAddress connect() {
        Thread.currentThread().hashCode();
        ConnectChecker.executor.getActiveCount();
        // An interrupted thread, for example one whose future was cancelled, skips the probe and
        // returns the current address unchanged.
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;

            try {
                if (Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().getName();
                    return null;
                }

                synchronized (XfrListener.class) {
                }

                long t = System.currentTimeMillis();
                String[] hosts = HostResolver.resolve(this.checker.current.getHost());
                socket = new Socket();
                // Connects to the second element of the resolved array on the configured port and
                // throws if no connection is made within 2500 ms.
                socket.connect(new InetSocketAddress(hosts[1], this.checker.current.port), 2500);
                long t2 = System.currentTimeMillis();
                // The elapsed milliseconds become the address's timeout and t2 becomes its
                // timestamp. For example, a connect starting at 1000 and ending at 1180 stores 180
                // and 1180. update also clears the failure and retry counters.
                this.checker.current.update(
                        StringDecoder._se_v1("").intern()
                                + socket.getInetAddress().getHostAddress()
                                + StringDecoder._se_v1("").intern()
                                + this.checker.current.port, t2 - t, t2);
                this.checker.describe();
                LogHelper.log(
                        StringDecoder._se_v1("").intern()
                                + this.checker.describe()
                                + StringDecoder._se_v1("").intern() + this.checker.current.getTimeout());
                synchronized (XfrListener.class) {
                    // A probe that is cancelled after connecting stays silent on success.
                    if (this.checker.listener != null
                            && !Thread.currentThread().isInterrupted()) {
                        this.checker.listener.onResult(((XfrConfig.CheckResult) null).SUCCESS, this.checker.current);
                    }
                }
            } catch (Exception exception) {
                this.checker.describe();
                LogHelper.log(StringDecoder._se_v1("").intern()
                        + this.checker.describe() +
                        StringDecoder._se_v1("").intern() + exception.toString());
                synchronized (XfrListener.class) {
                    // Failure is reported even if the thread was interrupted, and the address is
                    // reset first so the listener sees no cached host.
                    if (this.checker.listener != null) {
                        this.checker.current.reset();
                        this.checker.listener.onResult(((XfrConfig.CheckResult) null).FAILED, this.checker.current);
                    }
                }
            } finally {
                // The socket only serves as a reachability probe and is closed on every path.
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (Exception exception) {
                    }
                }

                Thread.currentThread().hashCode();
                ConnectChecker.executor.getActiveCount();
            }
        }

        // Returned on success, on failure and after an early interruption alike; after a failure
        // it has already been reset.
        return this.checker.current;
    }

    @Override
    public Object call() {
        return this.connect();
    }
}
