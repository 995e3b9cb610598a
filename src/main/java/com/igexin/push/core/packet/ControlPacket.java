package com.igexin.push.core.packet;

import com.igexin.push.packet.Packet;

/** A control packet of the connection, sent ahead of the scheduler's other tasks. */
public abstract class ControlPacket extends Packet {
}
