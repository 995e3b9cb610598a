package com.igexin.push.handler.packet;

import com.igexin.push.packet.DataPacket;

/** A data packet carrying a command, type 37; laid out as a {@link DataPacket}. */
public class CommandPacket extends DataPacket {
    public CommandPacket() {
        packetType = 37;
    }
}
