/*
 * Every callback does nothing by default, so a listener overrides only the steps of a connect
 * attempt it needs.
 */
package com.igexin.net.socket.connection;

import java.net.Socket;

/** Told how a connect attempt goes. */
public abstract class SocketManager {
    public void onConnecting() {
    }

    public void onConnected(Socket socket) {
    }

    public void onError(Exception e) {
    }

    public void onCancel() {
    }

    public void onFinished() {
    }

    public void onClosed() {
    }
}
