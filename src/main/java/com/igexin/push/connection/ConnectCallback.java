package com.igexin.push.connection;

import com.igexin.net.socket.connection.Packet;

/**
 * The wait for the answer to an urgent packet: over once its seconds have passed; the connection
 * retries when an overdue wait is found.
 */
public final class ConnectCallback implements Packet.Policy {
    @Override
    public boolean isDue(long now, Packet packet) {
        return nextDelay(now, packet) <= 0;
    }

    @Override
    public long nextDelay(long now, Packet packet) {
        return packet.timestamp + packet.delay * 1000L - now;
    }

    @Override
    public void reset() {
    }
}
