/*
 * Checks sendPacket's return codes and what it leaves in ConnectionManager's static pendingTasks,
 * then how checkNetwork and HeartbeatTask set PushConfig.networkReady from the Wi-Fi state. All of
 * this runs on static PushConfig flags and singletons, so each test sets them first. The codes
 * seen here are: -1 for a null client id, -3 for a non-login packet before login, 0 when accepted,
 * and -2 once logged in with no connect address.
 */
package com.igexin.push.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;

import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.net.socket.connection.Packet;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.packet.DataPacket;
import com.igexin.push.packet.InfoPacket;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.util.HiddenConnectivity;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

/** What the controller lets onto the connection (only login packets before the login, nothing while offline), and where the Wi-Fi state is read. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {
    @Test
    public void packetsAreQueuedOnlyWhenAllowed() {
        // The queue belongs to a singleton shared across tests, so it is emptied first.
        ConnectionManager.getInstance().pendingTasks.clear();
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        PushController controller = new PushController();
        PushConfig.loggedIn = false;
        PushConfig.online = false;

        // A null client id is refused before any other check.
        assertEquals(-1, controller.sendPacket(null, new DataPacket(), false));
        // Before login, a DataPacket with false is refused with -3.
        assertEquals(-3, controller.sendPacket("cid", new DataPacket(), false));
        assertEquals(0, controller.sendPacket("cid", new InfoPacket(), true));
        // While offline the InfoPacket is accepted with 0 but not queued.
        assertEquals(0, ConnectionManager.getInstance().pendingTasks.size());

        PushConfig.online = true;
        assertEquals(0, controller.sendPacket("cid", new InfoPacket(), true));
        Packet queued = ConnectionManager.getInstance().pendingTasks.peek();
        assertEquals(InfoPacket.class, queued.payload.getClass());
        // Once online, the same call queues it with a delay of 10.
        assertEquals(10, queued.delay);

        SDKUrlConfig.connectAddress = null;
        PushConfig.loggedIn = true;
        // Logged in, but the connect address is null, so -2.
        assertEquals(-2, controller.sendPacket("cid", new DataPacket(), false));
    }

    @Test
    public void theNetworkCheckAndTheOfflineHeartbeatTimerReadTheWifiState() {
        // the SDK asks for the connectivity service under its hidden name ("")
        ShadowConnectivityManager network = HiddenConnectivity.answer(NetworkInfo.State.DISCONNECTED);
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        // Creating PushService runs its onCreate before the network checks read anything.
        Robolectric.buildService(PushService.class, new Intent()).create();

        HiddenConnectivity.setWifi(network, NetworkInfo.State.CONNECTED);
        // With Wi-Fi connected, checkNetwork sets networkReady.
        PushController.checkNetwork();
        assertTrue(PushConfig.networkReady);

        HiddenConnectivity.setWifi(network, NetworkInfo.State.DISCONNECTED);
        PushConfig.online = false;
        // Running the heartbeat while offline with Wi-Fi down clears networkReady.
        HeartbeatTask.getInstance().execute();
        assertFalse(PushConfig.networkReady);
    }
}
