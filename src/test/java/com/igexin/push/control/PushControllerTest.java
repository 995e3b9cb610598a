package com.igexin.push.control;

import static org.junit.Assert.assertEquals;

import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.net.socket.connection.Packet;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.packet.DataPacket;
import com.igexin.push.packet.InfoPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the controller lets onto the connection: only login packets before the login, nothing while offline. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {
    @Test
    public void packetsAreQueuedOnlyWhenAllowed() {
        ConnectionManager.getInstance().pendingTasks.clear();
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        PushController controller = new PushController();
        PushConfig.loggedIn = false;

        assertEquals(-1, controller.sendPacket(null, new DataPacket(), false));
        assertEquals(-3, controller.sendPacket("cid", new DataPacket(), false));
        assertEquals(0, controller.sendPacket("cid", new InfoPacket(), true));
        assertEquals(0, ConnectionManager.getInstance().pendingTasks.size());

        controller.online = true;
        assertEquals(0, controller.sendPacket("cid", new InfoPacket(), true));
        Packet queued = ConnectionManager.getInstance().pendingTasks.peek();
        assertEquals(InfoPacket.class, queued.payload.getClass());
        assertEquals(10, queued.delay);

        SDKUrlConfig.connectAddress = null;
        PushConfig.loggedIn = true;
        assertEquals(-2, controller.sendPacket("cid", new DataPacket(), false));
    }
}
