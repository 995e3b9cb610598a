package com.igexin.push.packet;

/** A frame's body as the codec sees it: command, body type, flags, options and the body bytes. */
public class Message {
    public int command;
    public byte bodyType;
    public int flags;
    public int options;
    public byte encryptType;
    public int bodyLength;
    public byte[] body;

    public void setBody(byte[] body) {
        this.body = body;
        this.bodyLength = body == null ? 0 : body.length;
    }
}
