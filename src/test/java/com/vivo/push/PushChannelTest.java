package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.vivo.push.command.AliasListCommand;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel as the app joins it: initialised by the client API, driven by the push service's intents. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    static final String SERVICE_PACKAGE = "com.example.pushservice";

    /** The app's callback (the push SDK's bridge): records what it is told. */
    static final class Recorder implements PushMessageCallback {
        boolean showsItself;
        final List<Object> got = new ArrayList<>();

        public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) {
            got.add(m);
            return showsItself;
        }

        public boolean isAllowNet(Context c) {
            return false;
        }

        public void onTransmissionMessage(Context c, UnvarnishedMessage m) {
            got.add(m);
        }

        public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) {
            got.add(m);
        }

        public void onSubscribeResult(Context c, int code, List<String> ok, List<String> failed, String id) {
            got.add("+" + ok);
        }

        public void onUnsubscribeResult(Context c, int code, List<String> ok, List<String> failed, String id) {
            got.add("-" + ok);
        }
    }

    Application app;
    Recorder callback = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The system push service stand-in: an installed app with a service for the push action. */
    void installPushService() {
        ComponentName service = new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".PushService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the push service sends: a command number and the field its command reads. */
    static Intent command(int number) {
        return new Intent("").setPackage("com.pushsdk").putExtra(PushCommand2.EXTRA_COMMAND, number);
    }

    void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next command the app sent to the push service, or -1. */
    int nextSent() {
        Intent sent = shadowOf(app).getNextStartedService();
        if (sent == null) {
            return -1;
        }
        assertEquals(SERVICE_PACKAGE, sent.getPackage());
        return sent.getIntExtra(PushCommand2.EXTRA_COMMAND, -1);
    }

    @Test
    public void initialiseAndSendAnAliasCommandToThePushService() {
        installPushService();
        PushManager2.getInstance().initialize(app, callback);
        assertEquals(2006, nextSent());
        PushManager2.getInstance().sendCommand(new AliasListCommand(true, "com.pushsdk", new ArrayList<>(Arrays.asList("a"))));
        assertEquals(2002, nextSent());
    }

    @Test
    public void showAnIncomingNotification() {
        installPushService();
        PushManager2.getInstance().initialize(app, callback);
        nextSent();
        deliver(command(4).putExtra("", "{\"title\":\"Hello\",\"content\":\"World\",\"targetType\":3}"));
        assertEquals(2013, nextSent());
        assertEquals("Hello", ((UPSNotificationMessage) callback.got.get(0)).getTitle());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, manager.getActiveNotifications().length);
    }
}
