package com.igexin.net.socket.connection;

/** The case of the connection handler's switch at each message position. */
final class MessageSwitchMap {
    static final int[] ordinalToCase = {1, 2, 3, 4, 5, 6, 7};

    private MessageSwitchMap() {
    }
}
