/*
 * A runnable that, each time it runs, shuts the socket layer's connections; OnlineRequest
 * reconnects afterwards.
 */
package com.igexin.push.connection.request;

import com.igexin.net.socket.connection.ConnectionManager;

/** Closes the connection's workers. */
public final class OfflineRequest implements Runnable {
    @Override
    public void run() {
        // This is the socket layer's ConnectionManager, not the push package's class of the same
        // name.
        ConnectionManager.getInstance().closeConnections();
    }
}
