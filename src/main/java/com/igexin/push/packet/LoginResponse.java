package com.igexin.push.packet;

/** The server's answer to a login, type 20: one result byte, 1 when the login is accepted. */
public class LoginResponse extends Packet {
    public int result;

    public LoginResponse() {
        packetType = 20;
    }

    @Override
    public void parse(byte[] data) {
        result = data == null || data.length == 0 ? 0 : data[0];
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) result};
    }
}
