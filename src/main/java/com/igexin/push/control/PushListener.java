package com.igexin.push.control;

import com.igexin.push.packet.Packet;

/** Receives the push connection's events and the server's packets. */
public interface PushListener {
    boolean onEvent(Object event);

    boolean onPacket(Packet packet);

    void onInit();

    void onStop();
}
