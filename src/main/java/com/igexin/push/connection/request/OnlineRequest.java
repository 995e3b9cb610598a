package com.igexin.push.connection.request;

import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.push.core.PushConfig;

/** After the connection's workers were reset: connect again while the controller is online. */
public final class OnlineRequest implements Runnable {
    @Override
    public void run() {
        if (PushConfig.online) {
            ConnectionManager.getInstance().requestReconnect();
        }
    }
}
