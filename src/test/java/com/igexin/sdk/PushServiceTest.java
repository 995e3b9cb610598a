package com.igexin.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The push service sets up the core: the database is opened and its state loaded, the timers start. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void theServiceSetsUpTheCoreAndKicksItsTimers() {
        // a first start: no session and no client id yet
        PushConfig.clientId = null;
        PushConfig.sessionId = 0L;
        PushConfig.token = null;
        PushService service = Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1).get();

        CoreHolder core = CoreHolder.instance;
        assertNotNull(core.pushController);
        assertNotNull(core.handler);
        assertSame(PushDispatcher.getInstance(), core.pushListener);
        assertSame(service.getApplicationContext(), PushConfig.appContext);
        // opening the database ran the state's load hook, which makes a client id when there is none
        assertNotNull(PushConfig.clientId);
        assertTrue(PushConfig.scheduledBootstrap);
        assertTrue(PushConfig.scheduledHeartbeat);
        assertTrue(PushConfig.scheduledSync);
    }

    @Test
    public void aWakeUpBroadcastHandedOnByTheReceiverMarksTheServiceActive() {
        PushConfig.clientId = null;
        PushConfig.sessionId = 0L;
        PushConfig.token = null;
        CoreHolder.active = false;
        Intent wakeUp = new Intent("wake").putExtra("", true);
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), wakeUp);
        Intent toService = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushService.class, toService).create().startCommand(0, 1);
        assertTrue(CoreHolder.active);
    }
}
