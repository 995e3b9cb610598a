package com.igexin.net.socket.connection;

import com.igexin.push.packet.Packet;

/** The connection's handler messages (each sent as its code minus one), and the packet dispatched on resume. */
public final class MessageCodes {
    public static final int TASK_START = 1;
    public static final int TASK_COMPLETE = 2;
    public static final int TASK_SOCKET = 3;
    public static final int TASK_NOTIFY = 4;
    public static final int TASK_RETRY = 5;
    public static final int TASK_RESUME = 6;
    public static final int TASK_RESET = 7;
    private static final int[] INDEX = {1, 2, 3, 4, 5, 6, 7};
    public static Packet command;

    private MessageCodes() {
    }

    /** The position of each message in the handler's switch. */
    public static int[] indexMap() {
        return INDEX;
    }
}
