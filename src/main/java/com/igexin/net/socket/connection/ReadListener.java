package com.igexin.net.socket.connection;

/** Told when the reader of the connection fails or ends. */
public interface ReadListener {
    void onError(Exception e);

    void onFinished();

    void onClosed();
}
