package com.igexin.net.socket.connection;

/** Where a socket worker is. */
public enum TaskState {
    NEW, RUNNING, CONNECTED, DONE, FAILED, CANCELLED
}
