package com.igexin.net.socket.connection;

/** Told when the writer of the connection sends a packet, fails or ends. */
public interface SendCallback {
    void onSend(Packet packet);

    void onFinished();

    void onError(Exception e);
}
