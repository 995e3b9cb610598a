package com.igexin.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.BaseTask;
import com.igexin.base.framework.net.socket.connection.SocketTask;
import com.igexin.base64.ChainNode;
import com.igexin.push.codec.PacketCodec;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The socket route: a socket task for an address, with the codec chain, only while there is a network. */
@RunWith(RobolectricTestRunner.class)
public class PushFrameHandlerTest {
    @Test
    public void aSocketTaskIsMadeOnlyWhileTheNetworkIsAvailable() {
        PushFrameHandler route = new PushFrameHandler(RuntimeEnvironment.getApplication());
        ChainNode chain = PacketCodec.defaultKind();
        PushConfig.networkAvailable = true;
        // the address prefix is hidden (""), so every address matches
        BaseTask task = route.createFrame("socket://127.0.0.1:1", chain);
        assertEquals("socket://127.0.0.1:1", ((SocketTask) task).address);
        assertSame(chain, ((SocketTask) task).chain);
        assertTrue(route.matchesPrefix(task));
        // the scheme names are hidden too, and an address's scheme is never empty: no frame type
        assertEquals(0, route.getFrameType(task));

        PushConfig.networkAvailable = false;
        assertNull(route.createFrame("socket://127.0.0.1:1", chain));
    }
}
