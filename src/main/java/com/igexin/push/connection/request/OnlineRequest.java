package com.igexin.push.connection.request;

import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.push.core.CoreHolder;

/** After the connection's workers were reset: connect again while the controller is online. */
public final class OnlineRequest implements Runnable {
    @Override
    public void run() {
        if (CoreHolder.instance.pushController != null && CoreHolder.instance.pushController.online) {
            ConnectionManager.getInstance().requestReconnect();
        }
    }
}
