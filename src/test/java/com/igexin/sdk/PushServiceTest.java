package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base.log.user.UserLogBuffer;

import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;

import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void anAppCommandSentToTheServiceGoesToTheCommandsNotToTheStart() {
        PushConfig.clientId = null;
        PushConfig.sessionId = 0L;
        PushConfig.token = null;
        // the command's name is kept under the hidden key (""), where a start keeps its launch extra
        Robolectric.buildService(PushService.class, new Intent().putExtra("", "command")).create().startCommand(0, 1);
        assertNotEquals("command", PushConfig.launchExtra);
    }

    @Test
    public void theLogRelayRegistersWithTheServicesMessengerAndEachLineReachesTheAppLoggerOnce() {
        PushConfig.clientId = null;
        PushConfig.sessionId = 0L;
        PushConfig.token = null;
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PushService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class, bind).create().get().onBind(bind));
        List<String> lines = new ArrayList<>();
        LogServiceClient relay = LogServiceClient.getInstance();
        relay.logSink = new UserLogBuffer();
        relay.writeLog("ab");
        relay.setup(app, lines::add);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // buffered lines are split at the hidden separator (""); the service, in this process, has no lines
        // left to hand over, and registering adds no error line
        assertEquals(List.of("a", "b", String.valueOf(PushManager.getInstance().getVersion(app))), lines);
    }
}
