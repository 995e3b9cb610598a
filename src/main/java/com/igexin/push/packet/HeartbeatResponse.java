package com.igexin.push.packet;

/** The heartbeat, type 0: a frame with no body, sent by the client and echoed by the server. */
public class HeartbeatResponse extends Packet {
    public HeartbeatResponse() {
        packetType = 0;
    }

    @Override
    public void parse(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
