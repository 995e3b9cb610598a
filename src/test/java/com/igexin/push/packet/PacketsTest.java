/*
 * Each test builds a packet, encodes it, parses the bytes into a new instance and compares the
 * fields that must survive. The tests cover BatchPacket with its TLV items, DataPacket with binary
 * payload and extra bytes, and the ids of ResultPacket and MessagePacket. CredentialPacket is
 * instead checked against its raw bytes.
 */
package com.igexin.push.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;

import org.junit.Test;

/** A parse of what encode wrote gives the same packet (the hidden charset names leave strings undecoded). */
public class PacketsTest {
    @Test
    public void batchPacketKeepsStatusResultAndItems() {
        BatchPacket packet = new BatchPacket();
        packet.timestamp = 123456789L;
        packet.status = 3;
        // 0x01020304 has a different value in each byte, so a wrong byte order would change the
        // parsed value.
        packet.resultCode = 0x01020304;
        packet.message = "m";
        packet.items = new ArrayList<>();
        TlvItem item = new TlvItem();
        item.type = 2;
        item.value = "ab";
        packet.items.add(item);
        BatchPacket parsed = new BatchPacket();
        parsed.parse(packet.encode());
        assertEquals(packet.timestamp, parsed.timestamp);
        assertEquals(3, parsed.status);
        assertEquals(0x01020304, parsed.resultCode);
        // Exactly one item comes back, so the item count is written and read consistently.
        assertEquals(1, parsed.items.size());
        assertEquals(2, parsed.items.get(0).type);
    }

    /** A packet without a message or payload (as made, or as parsed from data without one) still encodes. */
    @Test
    public void packetsWithoutMessageOrPayloadEncode() {
        BatchPacket sync = new BatchPacket();
        // Only the timestamp is set; the message and items keep their defaults.
        sync.timestamp = 5L;
        BatchPacket parsed = new BatchPacket();
        parsed.parse(sync.encode());
        assertEquals(5L, parsed.timestamp);
        // A packet encoded without a message parses back with an empty message, not null.
        assertEquals("", parsed.message);

        ExtraDataPacket extra = new ExtraDataPacket();
        // Only charset and the routing fields are set before encoding, and payload stays unset;
        // encode must still return bytes.
        extra.charset = "UTF-8";
        extra.topic = "t";
        extra.appId = "a";
        assertNotNull(extra.encode());
        DataPacket data = new DataPacket();
        data.charset = "UTF-8";
        data.topic = "t";
        assertNotNull(data.encode());
    }

    @Test
    public void dataPacketKeepsIdTimeBinaryPayloadAndExtra() {
        DataPacket packet = new DataPacket();
        packet.charset = "UTF-8";
        packet.messageId = 77;
        // FLAG_192 in flags2 must survive the round trip.
        packet.flags2 = Packet.FLAG_192;
        packet.timestamp = 987654321L;
        packet.topic = "t";
        // 300 bytes is more than 255, and the last byte is set to 9, so a shortened or truncated
        // payload would fail the comparison.
        packet.payload = new byte[300];
        ((byte[]) packet.payload)[299] = 9;
        packet.extra = new byte[] {1, 2, 3};
        DataPacket parsed = new DataPacket();
        parsed.parse(packet.encode());
        assertEquals(77, parsed.messageId);
        assertEquals(Packet.FLAG_192, parsed.flags2);
        assertEquals(packet.timestamp, parsed.timestamp);
        assertArrayEquals((byte[]) packet.payload, (byte[]) parsed.payload);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) parsed.extra);
    }

    @Test
    public void credentialPacketWritesTheAppIdFirstAsParseReadsIt() {
        CredentialPacket packet = new CredentialPacket();
        packet.appId = "app";
        packet.extraInfo = "x";
        packet.appSecret = "";
        packet.signature = "";
        byte[] bytes = packet.encode();
        // The expected layout starts with a one-byte length of 3, then the three bytes of "app",
        // then byte 4 equal to 1.
        assertEquals(3, bytes[0]);
        assertEquals("app", new String(bytes, 1, 3));
        assertEquals(1, bytes[4]);
    }

    @Test
    public void resultAndMessagePacketsKeepTheirIds() {
        ResultPacket result = new ResultPacket();
        // A negative sequence checks that the sign survives the round trip.
        result.sequence = -5L;
        ResultPacket parsedResult = new ResultPacket();
        parsedResult.parse(result.encode());
        assertEquals(-5L, parsedResult.sequence);

        MessagePacket message = new MessagePacket();
        // 1L << 40 = 1,099,511,627,776 needs more than 32 bits, so the id must be carried as a
        // full long.
        message.packetId = 1L << 40;
        message.clientId = "cid";
        MessagePacket parsedMessage = new MessagePacket();
        parsedMessage.parse(message.encode());
        assertEquals(1L << 40, parsedMessage.packetId);
    }
}
