/*
 * Runs a real TCP exchange with the test PushServer. Its address goes in through
 * SDKUrlConfig.connectAddress and comes back through getConnectAddress and HostResolver.resolve,
 * whose entry 1 is the host and entry 2 the port. A heartbeat frame written by the codec chain is
 * answered with a heartbeat, and a MessagePacket pushed by the server decodes through the same
 * chain.
 */
package com.igexin.push.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base64.ChainNode;
import com.igexin.base64.HostResolver;
import com.igexin.net.socket.connection.SocketReader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.packet.MessagePacket;

import java.net.Socket;
import java.util.Collections;

import org.junit.Test;

import pushserver.PushServer;

/** Frames over TCP with the loopback push server, reached through the SDK's connect-address setting. */
public class PushServerExchangeTest {
    @Test
    public void heartbeatIsEchoedAndAServerMessageIsDecoded() throws Exception {
        PushServer server = new PushServer();
        SDKUrlConfig.connectAddress = server.address();
        String[] address = HostResolver.resolve(SDKUrlConfig.getConnectAddress());
        ChainNode chain = PacketCodec.defaultKind();
        // Static nonce state, reset so frames accepted by earlier tests don't cause a replay
        // refusal.
        PacketCodec.lastSeqId = -1;
        try (Socket socket = new Socket(address[1], Integer.parseInt(address[2]))) {
            // Five-second read timeout, so a missing reply fails the test instead of blocking it.
            socket.setSoTimeout(5000);
            SocketReader reader = new SocketReader(socket.getInputStream());
            socket.getOutputStream().write((byte[]) chain.process(null, new HeartbeatResponse()));
            assertTrue(chain.execute(null, reader) instanceof HeartbeatResponse);
            // The server logs one entry, -1, for the heartbeat it received.
            assertEquals(Collections.singletonList(-1), server.received);

            MessagePacket message = new MessagePacket();
            message.packetId = 7L;
            // The server frames the packet's encoded body under its type, and the chain must
            // rebuild it with the same packetId.
            server.send(message.packetType, message.encode());
            assertEquals(7L, ((MessagePacket) chain.execute(null, reader)).packetId);
        } finally {
            // Closed in finally so the listening socket is released even when an assertion fails.
            server.close();
        }
    }
}
