/*
 * Picks the address manager for the current network, XfrSingle on Wi-Fi and OptionsReader
 * otherwise, and drives it. getCurrent records the type of the last manager it returned in a
 * static field and, when the network switches, detaches the manager of the other type. start
 * launches the periodic HeartbeatTask, which calls refresh. reset either tears everything down
 * when multiple addresses are not configured, or reloads defaults and restarts sessions. Errors
 * inside the guarded steps of refresh and reset are logged rather than thrown.
 */
package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushEnvChecker;

import java.util.List;

public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * Holds the last manager type handed out; it is seeded from the Wi-Fi state at construction,
     * so the first getCurrent call detaches only if the chosen manager's type disagrees.
     */
    private static int state;

    private static final String TAG = StringDecoder._se_v1("").intern()
            + ConnectionManager.class.getName();

    private ConnectionManager() {
        if (PushEnvChecker.isWifiConnected()) {
            state = XfrConfig.XfrMode.SINGLE;
        } else {
            state = XfrConfig.XfrMode.MULTI;
        }
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }

        return instance;
    }

    public final XfrPool getCachedAddress() {
        return getCurrent().sortedPool;
    }

    public static void start() {
        // When hasMultipleXfr is false, the heartbeat is never started and only a log line is
        // written.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            TaskExecutor.getInstance().execute(HeartbeatTask.getInstance(), false, true);
        }
    }

    public final void refresh() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }

        try {
            getCurrent().refreshIfDue();
        } catch (Throwable throwable) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern() + throwable.toString());
        }
    }

    public final void reset() {
        String tag = TAG + StringDecoder._se_v1("").intern();
        // Single-address branch: shut down the shared probe pool, stop the heartbeat, empty both
        // pools, detach both managers and clear stored data.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            if (SDKUrlConfig.getXfrAddress().length == 1
                    && ConnectChecker.executor != null) {
                try {
                    ConnectChecker.executor.shutdownNow();
                    ConnectChecker.executor = null;
                } catch (Throwable throwable) {
                }
            }

            HeartbeatTask.getInstance().stop();

            try {
                OptionsReader.getInstance().sortedPool.setAddresses((List) null);
                XfrSingle.getInstance().sortedPool.setAddresses((List) null);
                XfrSingle.getInstance().detachAll();
                OptionsReader.getInstance().detachAll();
                XfrSingle.getInstance().clearStored();
            } catch (Throwable throwable) {
                LogHelper.log(tag + throwable.toString());
            }

            return;
        }

        try {
            // Multi-address branch: stored data is cleared before defaults are reloaded into both
            // managers, then sessions start only on the manager for the current network.
            XfrSingle.getInstance().clearStored();
            XfrSingle.getInstance().reloadDefaults();
            OptionsReader.getInstance().reloadDefaults();
            XfrManager xfrManager = getCurrent();
            if (xfrManager != null) {
                xfrManager.startSessions();
            }
        } catch (Throwable throwable) {
            LogHelper.log(tag + throwable.toString());
        }
    }

    /**
     * Synchronized so that reading state and updating it happen together for concurrent callers.
     */
    public final synchronized XfrManager getCurrent() {
        XfrManager xfrManager;
        if (PushEnvChecker.isWifiConnected()) {
            xfrManager = XfrSingle.getInstance();
        } else {
            xfrManager = OptionsReader.getInstance();
        }

        int type = xfrManager.getType();
        // For example, if the last call on mobile data recorded the OptionsReader type and the
        // device is now on Wi-Fi, XfrSingle is chosen; its type differs, and if it is SINGLE the
        // OptionsReader manager is detached.
        if (type != state) {
            // the network type changed: detach the manager of the other type
            XfrManager previous;
            if (type == XfrConfig.XfrMode.SINGLE) {
                previous = OptionsReader.getInstance();
                previous.detachAll();
            } else if (type == XfrConfig.XfrMode.MULTI) {
                previous = XfrSingle.getInstance();
                previous.detachAll();
            }
        }

        state = type;
        return xfrManager;
    }
}
