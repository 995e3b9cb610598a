package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** The push connection's liveness: the time the server last answered a heartbeat. */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    public void onHeartbeat() {
        PushConfig.lastHeartbeatTime = System.currentTimeMillis();
    }

    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private Holder() {
        }

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }
}
