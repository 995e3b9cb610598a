/*
 * Coordinates the push connection's lifecycle through static flags in PushConfig that its methods
 * share: online, loggedIn, networkReady, screenOn, wasOnline and heartbeatDelay. tryConnect and
 * disconnect both go through updateOnlineState. When the online flag changes, updateOnlineState
 * either reconnects or resets the session, and both paths end in resetSession, which can zero
 * heartbeatDelay and then asks the socket ConnectionManager to send a retry message. checkNetwork
 * compares current connectivity with wasOnline to detect transitions. scheduleHeartbeat arms
 * HeartbeatTask with the handler's next interval. sendPacket checks login state and the online
 * flag before handing packets to TaskExecutor.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.net.socket.connection.MessageCodes;
import com.igexin.net.socket.connection.SocketWorker;
import com.igexin.base.core.util.PacketFilter;
import com.igexin.base.core.util.PacketRegistry;
import com.igexin.push.cache.XfrPool;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectCallback;
import com.igexin.push.packet.BatchPacket;
import com.igexin.push.packet.CredentialPacket;
import com.igexin.push.packet.InfoPacket;
import com.igexin.push.packet.Packet;
import com.igexin.push.connection.request.OfflineRequest;
import com.igexin.push.connection.request.OnlineRequest;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.handler.HandlerManager;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SecurityHelper;

public class PushController {

    public static String logTag = "";

    public boolean online;

    /**
     * TASK_RESET submits an OnlineRequest and TASK_START an OfflineRequest, starting the executor
     * after each submit; any other event code does nothing.
     */
    public static void startTask(int event) {
        if (event == MessageCodes.TASK_RESET) {
            TaskExecutor.getInstance().submit(new OnlineRequest());
            TaskExecutor.getInstance().start();
        } else if (event == MessageCodes.TASK_START) {
            TaskExecutor.getInstance().submit(new OfflineRequest());
            TaskExecutor.getInstance().start();
        }
    }

    /**
     * Null packets are dropped silently; any other packet goes straight to the PushDispatcher
     * singleton.
     */
    public static void queueCommand(Packet packet) {
        if (packet == null) {
            return;
        }

        PushDispatcher dispatcher = PushDispatcher.getInstance();
        dispatcher.onPacket(packet);
    }

    public static void resetSession(boolean forceReset) {
        LogHelper.log(logTag + StringDecoder._se_v1("").intern() + forceReset);
        // Only a forced reset clears heartbeatDelay; the retry message is sent in both cases.
        if (forceReset) {
            PushConfig.heartbeatDelay = 0;
        }
        ConnectionManager.getInstance().sendRetryMessage();
    }

    /**
     * Delegates to sendPacket without the emergency path, so it returns the same result codes.
     */
    private int send(String str, Packet packet) {
        return sendPacket(str, packet, false);
    }

    private void updateOnlineState(boolean newState) {
        long expiryTime = PushConfig.heartbeatDelay;
        LogHelper.log(logTag + StringDecoder._se_v1("").intern()
                + newState
                + StringDecoder._se_v1("").intern()
                + PushConfig.online
                + StringDecoder._se_v1("").intern()
                + PushConfig.heartbeatDelay);

        // Acts on a change of state only: going online reconnects and going offline resets with
        // force, so both branches end in resetSession(true).
        if (PushConfig.online != newState) {
            PushConfig.online = newState;
            if (newState) {
                LogHelper.log(logTag + StringDecoder._se_v1("").intern());
                reconnect();
            } else {
                LogHelper.log(logTag + StringDecoder._se_v1("").intern());
                resetSession(true);
            }
        } else if (PushConfig.online && !PushConfig.loggedIn && PushConfig.heartbeatDelay > 1500) {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
            PushConfig.heartbeatDelay = 0;
            scheduleHeartbeat();
        }
    }

    private boolean isOnline() {
        return PushConfig.online;
    }

    public static void scheduleHeartbeat() {
        // This overwrites any earlier value of heartbeatDelay, including a zero left by
        // resetSession.
        PushConfig.heartbeatDelay = HandlerManager.Provider.get().current.getNextInterval();
        HeartbeatTask.getInstance().scheduleWithDelay(PushConfig.heartbeatDelay);
    }

    public static boolean isPaused() {
        // Counts as paused when either the network is not ready or the screen is off.
        return !PushConfig.networkReady || !PushConfig.screenOn;
    }

    public static void checkNetwork() {
        ServiceManager.getInstance().setState(ServiceManager.State.RESUMED);
        PushEnvChecker.updateNetworkState();
        boolean connected = PushEnvChecker.isNetworkConnected();
        boolean wasOnline = PushConfig.wasOnline;
        LogHelper.log(logTag + StringDecoder._se_v1("").intern()
                + connected
                + StringDecoder._se_v1("").intern()
                + PushConfig.wasOnline);

        // The handler is reset on every call, whatever the connectivity result.
        HandlerManager.Provider.get().reset();
        // Disconnected resets without force; connected after being offline reconnects; connected
        // and already online only refreshes the cache below.
        if (!connected) {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
            resetSession(false);
        } else if (!PushConfig.wasOnline) {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
            reconnect();
        }

        if (connected) {
            com.igexin.push.cache.ConnectionManager.getInstance().refresh();
        }
        // Stores this result so the next call can detect an offline-to-online transition.
        PushConfig.wasOnline = connected;
    }

    private static void reconnect() {
        LogHelper.log(logTag + StringDecoder._se_v1("").intern());
        resetSession(true);
    }

    /**
     * Flushes and closes the cached address pool, marks the service PAUSED, registers SocketWorker
     * in the executor's registry when one exists, then resets without clearing the heartbeat
     * delay.
     */
    private static void shutdown() {
        com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().flush();
        XfrPool pool = com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress();
        ServiceManager.getInstance().setState(ServiceManager.State.PAUSED);
        pool.close();
        if (isPaused()) {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
        } else {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
        }
        PacketRegistry<PacketFilter> registry = TaskExecutor.getInstance().registry;
        if (registry != null) {
            registry.register(SocketWorker.class);
        }
        resetSession(false);
    }

    /**
     * Reloads cached addresses, then schedules a heartbeat only when not in offline mode,
     * SecurityHelper is initialized and heartbeats are enabled; every other case just logs.
     */
    private static void resume() {
        com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().reload();
        if (PushConfig.offlineMode) {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
            LogServiceClient.getInstance().writeLog(StringDecoder._se_v1("").intern());
        } else if (SecurityHelper.isInitialized()) {
            if (PushConfig.heartbeatEnabled) {
                scheduleHeartbeat();
            } else {
                LogHelper.log(logTag + StringDecoder._se_v1("").intern());
            }
        } else {
            LogHelper.log(logTag + StringDecoder._se_v1("").intern());
        }
    }

    // Returns -1 for missing arguments, -3 for a refused packet type, -2 when sending fails, else 0.
    public final int sendPacket(String str, Packet packet, boolean emergency) {
        // Before login, only InfoPacket, BatchPacket and CredentialPacket get past this check; any
        // other type returns -3.
        int result;
        if (str == null || packet == null) {
            result = -1;
        } else if (!PushConfig.loggedIn && !(packet instanceof InfoPacket) && !(packet instanceof BatchPacket) && !(packet instanceof CredentialPacket)) {
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.getClass().getName()).toString());
            result = -3;
        } else if (!PushConfig.online) {
            result = 0;
        } else {
            boolean sent;
            if (emergency) {
                int timeout = ConfigFlags.connectTimeout;
                // A zero or negative configured timeout falls back to 10, e.g. -1 becomes 10 while
                // 30 stays 30.
                if (timeout <= 0) {
                    timeout = 10;
                }
                sent = TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(),
                        CoreHolder.Instance.getInstance().endpoint,
                        packet,
                        timeout,
                        new ConnectCallback()) != null;
            } else {
                sent = TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(),
                        CoreHolder.Instance.getInstance().endpoint,
                        packet) != null;
            }
            // A null return from the executor's send counts as failure.
            if (!sent) {
                result = -2;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Goes online only when the network is ready, the screen is on, it is outside quiet hours and
     * isExpired is true; otherwise the state is left unchanged rather than forced offline.
     */
    public final void tryConnect() {
        boolean network = PushConfig.networkReady;
        boolean screen = PushConfig.screenOn;
        boolean inQuiet = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvChecker.isExpired();

        if (network && screen && !inQuiet && expired) {
            updateOnlineState(true);
        }
    }

    /**
     * Marks the state offline first, which triggers a forced reset if it was online; then it stops
     * the core only when logged in and closes the cached address pool.
     */
    public final void disconnect() {
        updateOnlineState(false);

        if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            CoreManager.getInstance().stop();
        }

        LogHelper.log(logTag + StringDecoder._se_v1("").intern());
        com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().close();
    }
}
