package com.igexin.push.core.dispatch;

import com.igexin.push.packet.Packet;

/** A handler of the server's packets, kept by packet type in the dispatcher. */
public abstract class MessageHandler {
    public abstract boolean onPacket(Packet packet);
}
