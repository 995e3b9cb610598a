package com.igexin.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import pushserver.PushServer;

/**
 * The push service connects to the loopback push server and keeps its heartbeat. The SDK asks for the
 * connectivity service under its hidden name (""), so the device here answers that name with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theServiceConnectsAndItsHeartbeatIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        PushServer server = new PushServer();
        try {
            SDKUrlConfig.connectAddress = server.address();
            PushConfig.clientId = null;
            PushConfig.sessionId = 0L;
            PushConfig.token = null;
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);

            PushConfig.networkReady = true;
            PushConfig.screenOn = true;
            ConfigFlags.expireTime = 0L;
            ConfigFlags.quietDuration = 0;
            CoreHolder.instance.pushController.tryConnect();
            com.igexin.net.socket.connection.ConnectionManager socket = com.igexin.net.socket.connection.ConnectionManager.getInstance();
            await(() -> socket.writeWorker != null && socket.readWorker != null);

            // the login frame has a body, which can't be signed (hidden digest name): the session is taken as logged in
            PushConfig.loggedIn = true;
            PushConfig.lastHeartbeatTime = 0L;
            PushDispatcher.sendSyncRequest();
            await(() -> PushConfig.lastHeartbeatTime != 0L);
            assertTrue(server.received.contains(-1));
            assertNotEquals(0L, PushConfig.lastHeartbeatTime);
        } finally {
            server.close();
        }
    }
}
