package com.igexin.push.core.action2;

/** An upstream message kept until the server acknowledges it: id, payload, kind, last send time and sends so far. */
public class PushMessage {
    public long id;
    public String data;
    public byte type;
    public long time;
    public int count;

    public PushMessage(long id, String data, byte type, long time) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.time = time;
    }
}
