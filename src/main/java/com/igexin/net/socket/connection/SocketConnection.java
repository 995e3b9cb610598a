package com.igexin.net.socket.connection;

import java.io.OutputStream;

/** The writing side of the connection's socket. */
public final class SocketConnection {
    public final OutputStream output;

    public SocketConnection(OutputStream output) {
        this.output = output;
    }
}
