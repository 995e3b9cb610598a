package com.igexin.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.BootstrapTask;
import com.igexin.push.util.HiddenConnectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

/**
 * The push service, started as Android starts it, connects to the loopback push server by itself.
 * The SDK asks for the connectivity service under its hidden name (""), so the device here answers
 * that name with it, on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    /** Waits up to ten seconds for the condition. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theServiceConnectsItsHeartbeatIsAnsweredAndADropIsSeen() throws Exception {
        HiddenConnectivity.answer(NetworkInfo.State.CONNECTED);
        PushServer server = new PushServer();
        try {
            SDKUrlConfig.connectAddress = server.address();
            // earlier tests in this JVM leave the core's state behind: the start finds it as a new process does
            PushConfig.scheduledHeartbeat = false;
            PushConfig.sessionValid = true;
            PushConfig.online = false;
            PushConfig.loggedIn = false;
            com.igexin.net.socket.connection.ConnectionManager socket = com.igexin.net.socket.connection.ConnectionManager.getInstance();
            // as an earlier reconnect leaves it: a new connection lets the socket layer reconnect again
            socket.reconnectPending = true;
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);

            await(() -> server.hasClient() && socket.readWorker != null);
            assertTrue(server.hasClient());
            assertTrue(PushConfig.online);
            await(() -> !socket.reconnectPending);
            assertFalse(socket.reconnectPending);

            // the login frame can't be signed (hidden digest name), so the server's login result comes unasked
            server.send(20, new byte[] {1});
            await(() -> PushConfig.loggedIn);
            PushConfig.lastHeartbeatTime = 0L;
            try {
                BootstrapTask.getInstance().execute();
            } catch (ClassCastException e) {
                // its last step asks the power service under "", which answers with the connectivity service here
            }
            await(() -> PushConfig.lastHeartbeatTime != 0L);
            assertTrue(server.received.contains(-1));
            assertNotEquals(0L, PushConfig.lastHeartbeatTime);

            server.close();
            await(() -> !PushConfig.loggedIn);
            assertFalse(PushConfig.loggedIn);
        } finally {
            server.close();
        }
    }
}
