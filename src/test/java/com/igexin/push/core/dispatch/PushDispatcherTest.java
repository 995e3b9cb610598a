/*
 * Drives the dispatcher with server packets and reads two outputs: the packets left in
 * ConnectionManager's pendingTasks, and services started on the Robolectric application. setUp
 * rebuilds the shared singletons and static PushConfig fields, and empties the send queue and the
 * message store, because these outlive a single test. The tests cover login, identity assignment,
 * status changes, heartbeats, message and command routing, result acknowledgement, throttled stats
 * uploads, start intents and logging expiry.
 */
package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.action.ClientIdAction;
import com.igexin.push.core.action.StartupTask;
import com.igexin.push.core.action.SyncHandler;
import com.igexin.push.core.action2.PushMessage;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.database.DbHelper;
import com.igexin.push.packet.DataPacket;
import com.igexin.push.packet.ExtraDataPacket;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.packet.InfoPacket;
import com.igexin.push.packet.LoginResponse;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.packet.ResultPacket;
import com.igexin.push.packet.StatusMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The server's packets reach the dispatcher as the connection's reader hands them on
 * (PushController.queueCommand); what the client sends is caught in the connection's send queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.appContext = app;
        // New PushController, SyncHandler and DbHelper objects for each test, so no handler state
        // from an earlier test carries over.
        CoreHolder.instance.pushController = new PushController();
        PushConfig.online = true;
        CoreHolder.instance.syncHandler = new SyncHandler();
        CoreHolder.instance.dbHelper = new DbHelper(app);
        // A loopback address on port 1 keeps any connection attempt on the device itself.
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        // Both collections belong to singletons that persist across tests; clearing them lets each
        // test count only its own output.
        ConnectionManager.getInstance().pendingTasks.clear();
        MessageStore.getInstance().records.clear();
    }

    /** The push packets queued for the server, in order. */
    private static List<Object> sent() {
        List<Object> packets = new ArrayList<>();
        for (com.igexin.net.socket.connection.Packet queued : ConnectionManager.getInstance().pendingTasks) {
            // Only each queued packet's payload is kept, since that is the push packet the tests
            // cast and inspect.
            packets.add(queued.payload);
        }
        return packets;
    }

    /** The SDK messages started towards the app's intent service, by action code. */
    private List<Integer> toApp() {
        List<Integer> actions = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent as it is read, so toApp() drains the list;
        // tests call it once beforehand to discard services started earlier.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            // Started intents without extras carry no action code and are skipped.
            if (intent.getExtras() != null) {
                actions.add(intent.getExtras().getInt(CoreManager.KEY_ACTION));
            }
        }
        return actions;
    }

    @Test
    public void aLoginResultLogsInTellsTheAppAndResendsPendingMessages() {
        PushConfig.loggedIn = false;
        // A stored record with id 1 that must be sent again once login succeeds.
        MessageStore.getInstance().records.add(new PushMessage(1L, "{\"k\":1}", (byte) 3, 0L));
        LoginResponse login = new LoginResponse();
        // Result 1 is the value this test treats as a successful login.
        login.result = 1;
        PushController.queueCommand(login);

        assertTrue(PushConfig.loggedIn);
        assertTrue(toApp().contains(CoreManager.ACTION_ONLINE_STATE));
        List<Object> out = sent();
        assertEquals(1, out.size());
        assertEquals("{\"k\":1}", ((DataPacket) out.get(0)).payload);
        // The resend raises the record's count to 1 and leaves the record in the store.
        assertEquals(1, MessageStore.getInstance().findRecord(1L).count);
    }

    @Test
    public void theServerAssignedIdentityIsTakenAndASyncRequested() {
        // Session 7 and no token, so the assertions show the packet's id and token replacing them.
        PushConfig.sessionId = 7L;
        PushConfig.token = null;
        MessagePacket identity = new MessagePacket();
        identity.packetId = 42L;
        identity.sessionId = "client-1";
        identity.token = "token-1";
        ClientIdAction action = new ClientIdAction();
        // The packet goes straight to ClientIdAction.onPacket instead of through queueCommand.
        action.onPacket(identity);

        assertEquals(42L, PushConfig.sessionId);
        assertEquals("client-1", PushConfig.clientId);
        assertEquals("token-1", PushConfig.token);
        // After taking the identity, the client must not count as logged in.
        assertFalse(PushConfig.loggedIn);
        // The first packet queued is a BatchPacket, which is the sync request.
        assertEquals("BatchPacket", sent().get(0).getClass().getSimpleName());

        // a new session comes with its own token
        identity.packetId = 43L;
        identity.token = "token-2";
        action.onPacket(identity);
        assertEquals("token-2", PushConfig.token);
    }

    @Test
    public void aConnectStatusOfZeroLogsInAgain() {
        PushConfig.loggedIn = true;
        PushConfig.clientId = "client-1";
        StatusMessage status = new StatusMessage();
        // A status other than 0 keeps the login as it is and queues nothing.
        status.status = 1;
        PushController.queueCommand(status);
        assertTrue(PushConfig.loggedIn);
        assertTrue(sent().isEmpty());

        status.status = 0;
        PushController.queueCommand(status);
        assertFalse(PushConfig.loggedIn);
        // The new login packet is an InfoPacket named with the stored client id.
        assertEquals("client-1", ((InfoPacket) sent().get(0)).name);
    }

    @Test
    public void aHeartbeatAnswerIsRecorded() {
        PushConfig.lastHeartbeatTime = 0L;
        PushController.queueCommand(new HeartbeatResponse());
        // Both PushConfig and ServiceManager keep the heartbeat time, and both must be updated.
        assertNotEquals(0L, PushConfig.lastHeartbeatTime);
        assertNotEquals(0L, ServiceManager.getInstance().lastHeartbeatTime);
    }

    @Test
    public void aPushMessageWithoutActionsGoesToTheAppsMessageCallback() {
        ExtraDataPacket message = new ExtraDataPacket();
        message.payload = "{\"text\":\"hello\"}";
        toApp();
        PushController.queueCommand(message);
        // A payload with no action entries reaches the app as exactly one ACTION_MESSAGE.
        assertEquals(List.of(CoreManager.ACTION_MESSAGE), toApp());
    }

    @Test
    public void aServerCommandGoesToItsHandlerInTheCommandRegistry() {
        // every command name is hidden (""): the registry's one entry is the last handler, the
        // command-result notice, which hands the command's two values to the app
        ExtraDataPacket command = new ExtraDataPacket();
        command.payload = "{\"\":\"\"}";
        toApp();
        PushController.queueCommand(command);
        assertEquals(List.of(CoreManager.ACTION_COMMAND_RESULT), toApp());
    }

    @Test
    public void aResultEndsThePendingMessage() {
        // A stored record with id 9 that the matching result should remove.
        MessageStore.getInstance().records.add(new PushMessage(9L, "{}", (byte) 3, 0L));
        ResultPacket result = new ResultPacket();
        result.sequence = 9L;
        // The result's sequence matches the stored record's id, and it goes straight to
        // StartupTask.onPacket.
        new StartupTask().onPacket(result);
        assertNull(MessageStore.getInstance().findRecord(9L));
    }

    @Test
    public void theClientInfoUploadIsSentAtMostFiveTimesADay() throws Exception {
        // installTime is now and retryCount is 0, so the day's counting starts fresh.
        PushConfig.installTime = System.currentTimeMillis();
        PushConfig.retryCount = 0;
        PushConfig.loggedIn = true;
        // Seven requests in a row; the assertions below fix the outcome at six counted attempts,
        // three type-5 records in the store and six queued packets.
        for (int i = 0; i < 7; i++) {
            PushDispatcher.getInstance().scheduleStatsUpload();
        }
        // The half-second wait gives the scheduled work time to finish before anything is counted.
        Thread.sleep(500);
        assertEquals(6, PushConfig.retryCount);
        int uploads = 0;
        for (PushMessage m : MessageStore.getInstance().records) {
            uploads += m.type == 5 ? 1 : 0;
        }
        assertEquals(3, uploads);
        assertEquals(6, sent().size());
    }

    @Test
    public void anAppCommandWithoutItsHiddenActionNameDoesNothing() {
        // the action names are hidden (""), and an empty action is refused
        Bundle bundle = new Bundle();
        bundle.putString("", "");
        PushDispatcher.handleBundleAction(bundle);
        // Both the send queue and the message store must stay empty.
        assertTrue(sent().isEmpty());
        assertTrue(MessageStore.getInstance().records.isEmpty());
    }

    @Test
    public void aStartWhileLoggedInTellsTheAppItIsOnline() {
        PushConfig.loggedIn = true;
        toApp();
        // A start while logged in sets connectRequested and answers with ACTION_ONLINE_STATE
        // straight away.
        PushDispatcher.handleStartIntent(new Intent());
        assertTrue(PushConfig.connectRequested);
        assertEquals(List.of(CoreManager.ACTION_ONLINE_STATE), toApp());

        PushConfig.loggedIn = false;
        // When logged out, the same start clears connectRequested and keeps a launch extra
        // instead.
        PushDispatcher.handleStartIntent(new Intent());
        assertFalse(PushConfig.connectRequested);
        assertNotNull(PushConfig.launchExtra);
    }

    @Test
    public void forcedLoggingEndsOnceItsDeadlineHasPassed() {
        // LogHelper is switched off first, and only PushConfig.loggingEnabled is checked
        // afterwards.
        com.igexin.base.log.LogHelper.enabled = false;
        PushConfig.loggingEnabled = true;
        // A deadline one minute ahead keeps logging on.
        PushConfig.nextCheckTime = System.currentTimeMillis() + 60000L;
        PushDispatcher.checkExpiration();
        assertTrue(PushConfig.loggingEnabled);

        // A deadline 1 ms in the past must turn logging off.
        PushConfig.nextCheckTime = System.currentTimeMillis() - 1L;
        PushDispatcher.checkExpiration();
        assertFalse(PushConfig.loggingEnabled);
    }
}
