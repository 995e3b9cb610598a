package com.igexin.push.core.dispatch;

import com.igexin.push.packet.Packet;

/** A packet handler with its own set-up and tear-down; a packet is handed to {@link #handle}. */
public abstract class Action extends MessageHandler {
    public void setup() {
    }

    public abstract boolean handle(Object args);

    public void teardown() {
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean onPacket(Packet packet) {
        return handle(packet);
    }
}
