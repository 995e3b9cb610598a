/*
 * Starts PushService through Robolectric's service controller and checks what its creation and
 * start commands do to the shared core. The checks cover CoreHolder's fields, PushConfig's static
 * flags, the session and cache files in the app's files directory, the network-change reset, the
 * address ranking, the wake-up hand-off and the log relay bound to the service's messenger. Most
 * tests steer the SDK by writing PushConfig or SDKUrlConfig statics before the start and reading
 * them back afterwards, so the order of those writes matters. Work queued on TaskExecutor is
 * waited for with idle before asserting.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;

import com.igexin.base.log.user.LogServiceClient;
import com.igexin.base.log.user.UserLogBuffer;
import com.igexin.base64.TaskExecutor;
import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.net.socket.connection.Packet;
import com.igexin.push.config.SDKUrlConfig;

import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.util.HiddenConnectivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The push service sets up the core: the database is opened and its state loaded, the timers start. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void theServiceSetsUpTheCoreAndKicksItsTimers() {
        // startCommand(0, 1) delivers a start with flags 0 and start id 1 after onCreate, so both
        // lifecycle steps have run before the core is inspected.
        PushService service = Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1).get();

        CoreHolder core = CoreHolder.instance;
        assertNotNull(core.pushController);
        assertNotNull(core.handler);
        // The listener must be the dispatcher singleton itself, hence assertSame rather than
        // assertEquals.
        assertSame(PushDispatcher.getInstance(), core.pushListener);
        assertSame(service.getApplicationContext(), PushConfig.appContext);
        // opening the database ran the state's load hook, which keeps or makes a client id
        assertNotNull(PushConfig.clientId);
        assertTrue(PushConfig.scheduledBootstrap);
        assertTrue(PushConfig.scheduledHeartbeat);
        assertTrue(PushConfig.scheduledSync);
    }

    @Test
    public void theStartMarksTheServiceEnabledAndReadsTheWifiState() {
        // the SDK asks for the connectivity service under its hidden name ("")
        HiddenConnectivity.answer(NetworkInfo.State.DISCONNECTED);
        // Both flags start as the opposite of what the start should leave, so the assertions below
        // can pass only if onCreate rewrote them.
        PushConfig.networkReady = true;
        PushConfig.serviceEnabled = false;
        // Only create is run, so the enabled flag and the Wi-Fi reading must both come from
        // onCreate, with the connectivity service reporting Wi-Fi disconnected.
        Robolectric.buildService(PushService.class, new Intent()).create();
        assertTrue(PushConfig.serviceEnabled);
        assertFalse(PushConfig.networkReady);
    }

    @Test
    public void aSessionIdTheServerGaveIsKeptInTheSessionFileInTheAppsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the connection at loopback port 1 instead of a real host.
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        Robolectric.buildService(PushService.class, new Intent()).create();
        File session = new File(PushConfig.sessionFilePath);
        // The file is deleted first, so the nonzero length checked below can only come from a
        // write made after setSessionId.
        session.delete();
        SessionManager.getInstance().setSessionId(42L);
        // setSessionId's effects are waited for through the executor before the file is checked.
        idle();
        assertEquals(app.getFilesDir(), session.getParentFile());
        assertTrue(session.length() > 0);

        // the held session id makes the load hook keep the client id, masked, in the property file
        Robolectric.buildService(PushService.class, new Intent()).create();
    }

    @Test
    public void aPlainStartDeletesAStaleServiceNameCacheFileInTheAppsFiles() throws Exception {
        // The file is created if it is absent, so the setup holds whether or not an earlier run
        // left it behind.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "push.cache");
        assertTrue(cache.exists() || cache.createNewFile());
        Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
        // The start must record this exact path in PushConfig.cachePath and then remove the file.
        assertEquals(cache.getPath(), PushConfig.cachePath);
        assertFalse(cache.exists());
    }

    @Test
    public void aStartWithTheHiddenNetworkChangeActionChecksTheNetworkAndResetsTheSession() throws Exception {
        // Wi-Fi begins connected so that onCreate sets networkReady, which gives a change to
        // observe after the network goes off.
        ShadowConnectivityManager network = HiddenConnectivity.answer(NetworkInfo.State.CONNECTED);
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        PushService service = Robolectric.buildService(PushService.class, new Intent()).create().get();
        assertTrue(PushConfig.networkReady);
        // the Wi-Fi, the device's one network, goes off
        network.setActiveNetworkInfo(null);
        // Clearing the active network is not enough on its own; the Wi-Fi entry is also replaced
        // with a disconnected one, so a lookup by type sees it down too.
        HiddenConnectivity.setWifi(network, NetworkInfo.State.DISCONNECTED);
        // The manager is put in PAUSED so that the RESUMED state asserted later shows the
        // network-change start ran.
        ServiceManager.getInstance().setState(ServiceManager.State.PAUSED);
        ConnectionManager socket = ConnectionManager.getInstance();
        // The queued packet gives pendingTasks an entry, so the emptiness checked at the end shows
        // the reset cleared it.
        socket.enqueue(new Packet(new Object()));

        // onStartCommand is called directly on the already created service, reusing it so the
        // state set above is kept, with an intent whose action is the empty string.
        service.onStartCommand(new Intent(""), 0, 1);
        assertEquals(ServiceManager.State.RESUMED, ServiceManager.getInstance().state);
        assertFalse(PushConfig.networkReady);
        // the reset's retry message clears what waited for the connection
        PushConnectionTest.await(socket.pendingTasks::isEmpty);
        // The wait above polls for up to ten seconds because the clearing happens off the test
        // thread; this check fails if it never happened.
        assertTrue(socket.pendingTasks.isEmpty());
    }

    @Test
    public void theCoresStartRunsTheAddressRankingWhenThereAreSeveralAddresses() throws Exception {
        // The service is created first, so CoreHolder.instance exists before startServices is
        // called on it.
        Robolectric.buildService(PushService.class, new Intent()).create();
        // Two entries make the address list count as several, which is the case this test needs.
        SDKUrlConfig.xfrAddress = new String[] {"socket://127.0.0.1:1", "socket://127.0.0.1:2"};
        try {
            // The first idle lets work queued by onCreate finish before the flag is set, so that
            // earlier work cannot overwrite it.
            idle();
            // Set to true so that a false reading afterwards shows the ranking's timer rechecked
            // the network.
            PushConfig.networkAvailable = true;
            CoreHolder.instance.startServices();
            idle();
            // the ranking's timer looked at the network, which the hidden service name ("") hides
            assertFalse(PushConfig.networkAvailable);
        } finally {
            // Restored in finally because SDKUrlConfig is static, and later tests in the same JVM
            // would otherwise see two addresses.
            SDKUrlConfig.xfrAddress = new String[0];
        }
    }

    /** Waits until the runs queued on the task executor are over. */
    private static void idle() throws InterruptedException {
        // The latch opens only when the executor gets to this task; the 30-second limit makes a
        // stalled executor fail the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown, false, true);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void aWakeUpBroadcastHandedOnByTheReceiverMarksTheServiceActive() {
        // active is reset first so the final assertion reflects this wake-up and not an earlier
        // test.
        CoreHolder.active = false;
        Intent wakeUp = new Intent("wake").putExtra("", true);
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), wakeUp);
        // The receiver's hand-off is captured as the next started-service intent, and that exact
        // intent is fed to the service, so the extras it carries reach onStartCommand.
        Intent toService = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushService.class, toService).create().startCommand(0, 1);
        assertTrue(CoreHolder.active);
    }

    @Test
    public void anAppCommandSentToTheServiceGoesToTheCommandsNotToTheStart() {
        // the command's name is kept under the hidden key (""), where a start keeps its launch extra
        Robolectric.buildService(PushService.class, new Intent().putExtra("", "command")).create().startCommand(0, 1);
        // The launch extra must not pick up the command name even though both sit under the same
        // key, which shows the command path ran instead of the plain start.
        assertNotEquals("command", PushConfig.launchExtra);
    }

    @Test
    public void theLogRelayRegistersWithTheServicesMessengerAndEachLineReachesTheAppLoggerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PushService.class);
        // The binder returned by the service's onBind is registered for this component, so the
        // relay's bindService connects in-process to the real service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class, bind).create().get().onBind(bind));
        List<String> lines = new ArrayList<>();
        LogServiceClient relay = LogServiceClient.getInstance();
        // A fresh buffer makes the line written next the only buffered content.
        relay.logSink = new UserLogBuffer();
        // The line is written before setup, so it can reach the list only through what setup
        // delivers from the buffer.
        relay.writeLog("ab");
        relay.setup(app, lines::add);
        // Idling the main looper delivers the bind callback and the messages exchanged through the
        // messenger, which would otherwise stay queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // buffered lines are split at the hidden separator (""); the service, in this process, has no lines
        // left to hand over, and registering adds no error line
        assertEquals(List.of("a", "b", String.valueOf(PushManager.getInstance().getVersion(app))), lines);
    }
}
