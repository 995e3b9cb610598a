/*
 * Encodes and decodes packets through the codec chain from PacketCodec.defaultKind(): process
 * turns a packet into a frame, and execute reads one frame from a SocketReader back into a packet.
 * Server frames are built by hand in three parts. First an 8-byte fixed part (leading int, header
 * length, command 7, flags, version), then three zero bytes, then an 11-byte body header (nonce,
 * an int, a two-byte body length, body type) followed by the body. The codec keeps the last nonce
 * in the static lastSeqId, so setUp resets it to keep nonces from one test from clashing with
 * another's.
 */
package com.igexin.push.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.base64.ChainNode;
import com.igexin.base64.HostResolver;
import com.igexin.net.socket.connection.SocketReader;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.packet.Message;
import com.igexin.push.packet.Packet;
import com.igexin.push.packet.ResultPacket;
import com.igexin.push.util.SecurityHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;

public class PacketCodecTest {
    private ChainNode chain;

    @Before
    public void setUp() {
        chain = PacketCodec.defaultKind();
        // Static state shared by every test in the run.
        PacketCodec.lastSeqId = -1;
    }

    private Object decode(byte[] frame) throws Exception {
        // Each call reads exactly one frame from the stream.
        return chain.execute(null, new SocketReader(new ByteArrayInputStream(frame)));
    }

    /** A signed (command 7) frame as the server sends it: no identity, no signature, plain body. */
    private static byte[] serverFrame(int nonce, int bodyType, byte[] body) {
        return serverFrame(nonce, bodyType, body, 0);
    }

    private static byte[] serverFrame(int nonce, int bodyType, byte[] body, int flags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] fixed = new byte[8];
        // Same leading int that the heartbeat test reads back from an encoded frame.
        HostResolver.writeInt(1944742139, fixed, 0);
        // Header length: the 8 fixed bytes plus the 3 zero bytes, with no identity. The heartbeat
        // frame shows this byte growing by the identity's length.
        fixed[4] = 11;
        fixed[5] = 7;
        // The tests use 0x80 for a compressed body and 0x40 for a frame that decodes to null.
        fixed[6] = (byte) flags;
        fixed[7] = 1;
        out.write(fixed, 0, 8);
        out.write(new byte[] {0, 0, 0}, 0, 3);
        byte[] bodyHeader = new byte[11];
        HostResolver.writeInt(nonce, bodyHeader, 0);
        HostResolver.writeInt(1000, bodyHeader, 4);
        // The body length takes two bytes, so it must fit in a short.
        HostResolver.writeShort(body.length, bodyHeader, 8);
        bodyHeader[10] = (byte) bodyType;
        out.write(bodyHeader, 0, 11);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void heartbeatEncodesToAHeaderOnlyFrameThatDecodesBack() throws Exception {
        byte[] frame = (byte[]) chain.process(null, new HeartbeatResponse());
        byte[] identity = SecurityHelper.getDeviceKey();
        assertEquals(1944742139, HostResolver.readInt(frame, 0));
        // For a 16-byte identity, this header-length byte is 27.
        assertEquals(11 + identity.length, frame[4]);
        assertEquals(7, frame[5]);
        assertEquals(0, frame[7]);
        // A heartbeat has no body, so the frame ends where the header does.
        assertEquals(frame[4], frame.length);
        byte[] sent = new byte[identity.length];
        // The device identity starts at offset 9.
        System.arraycopy(frame, 9, sent, 0, identity.length);
        assertArrayEquals(identity, sent);
        assertTrue(decode(frame) instanceof HeartbeatResponse);

        // a batch carries each packet's flags and version, as a single packet does
        HeartbeatResponse heartbeat = new HeartbeatResponse();
        heartbeat.flags = 4;
        // The converter turns a packet array into messages, carrying each packet's flags and its
        // version as options.
        Message[] batch = (Message[]) new PacketConverter("", null).transform(new Packet[] {heartbeat});
        assertEquals(4, batch[0].flags);
        assertEquals(heartbeat.version, batch[0].options);
    }

    @Test
    public void serverResultFrameDecodesToAResultPacket() throws Exception {
        ResultPacket result = new ResultPacket();
        result.sequence = 42L;
        ResultPacket decoded = (ResultPacket) decode(serverFrame(5, ResultPacket.TYPE, result.encode()));
        assertEquals(42L, decoded.sequence);
        byte[] compressed = HostResolver.compress(result.encode());
        // Flag 0x80 marks the body as compressed. It decodes to the same packet as the plain body.
        decoded = (ResultPacket) decode(serverFrame(6, ResultPacket.TYPE, compressed, 0x80));
        assertEquals(42L, decoded.sequence);
        // With flag 0x40 the frame yields no packet.
        assertNull(decode(serverFrame(7, ResultPacket.TYPE, compressed, 0x40)));
    }

    @Test
    public void refusesAReplayedNonceABadMagicAndUnknownBodyTypes() throws Exception {
        byte[] body = new ResultPacket().encode();
        decode(serverFrame(9, ResultPacket.TYPE, body));
        // Reusing nonce 9 after it was accepted throws.
        assertThrows(Exception.class, () -> decode(serverFrame(9, ResultPacket.TYPE, body)));
        // The refused replay leaves lastSeqId at -1.
        assertEquals(-1, PacketCodec.lastSeqId);
        byte[] bad = serverFrame(10, ResultPacket.TYPE, body);
        bad[0] = 0;
        // A wrong first byte of the leading int yields null instead of an exception.
        assertNull(decode(bad));
        // An unknown body type also yields null.
        assertNull(decode(serverFrame(11, 77, body)));
    }
}
