package com.igexin.push.packet;

/** A connection status from the server, type 97: one status byte, 0 asking the client to reconnect. */
public class StatusMessage extends Packet {
    public int status;

    public StatusMessage() {
        packetType = 97;
    }

    @Override
    public void parse(byte[] data) {
        status = data == null || data.length == 0 ? 0 : data[0];
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) status};
    }
}
