/*
 * Drives the push channel end to end under Robolectric: the app initialises through PushManager,
 * the push service's commands arrive as broadcasts, and the app's replies appear as started
 * services. installPushService registers a system app with a service for the push action. start
 * also consumes the initialisation command (2006), so each test's nextSent and nextReport read
 * Robolectric's started-service queue from the first reply to its own action. Recorder captures
 * every callback, so tests can check what the app's code was told.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pushsdk.MainActivity;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AliasListCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.handler.CommandFactory;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.sdk.CommandService;
import com.vivo.push.util.ClientCommandUtil;
import com.vivo.push.util.LocalStore;
import com.vivo.push.util.NotifyMessageParser;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel as the app joins it: initialised by the client API, driven by the push service's intents. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    static final String SERVICE_PACKAGE = "com.example.pushservice";

    /** The app's callback (the push SDK's bridge): records what it is told. */
    static final class Recorder implements PushMessageCallback {
        /**
         * The value returned from onNotificationMessageArrived. Setting it to true makes the SDK
         * leave the notification to the app (report 2120).
         */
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

        /**
         * Records the succeeded list prefixed with "+" or "-" (for example "-[a, b]"), so
         * subscribe and unsubscribe results can be told apart in one list.
         */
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
        // The system flag is required: a matching service in an ordinary app is rejected with
        // 1005, as the outbound-command test shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(SERVICE_PACKAGE).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the push service sends: a command number and the field its command reads. */
    static Intent command(int number) {
        // Targets the app's own package. The command number goes in the extra that the SDK reads
        // to pick the command.
        return new Intent("").setPackage("com.pushsdk").putExtra(AbstractPushCommand.EXTRA_COMMAND, number);
    }

    void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next command the app sent to the push service, or -1. */
    int nextSent() {
        // Started services are consumed in order, so each call reads the next reply the app sent.
        Intent sent = shadowOf(app).getNextStartedService();
        if (sent == null) {
            return -1;
        }
        // Every reply must be addressed to the push service's package.
        assertEquals(SERVICE_PACKAGE, sent.getPackage());
        return sent.getIntExtra(AbstractPushCommand.EXTRA_COMMAND, -1);
    }

    /** The outcome code of the report (ParamsCommand 2012) the app sends next, after its ack. */
    long nextReport() {
        Intent sent = shadowOf(app).getNextStartedService();
        // Fails if the next reply is not a report. The outcome is read from the report's long
        // extra.
        assertEquals(2012, sent.getIntExtra(AbstractPushCommand.EXTRA_COMMAND, -1));
        return sent.getLongExtra("", -1);
    }

    void start() {
        installPushService();
        // Initialisation sends command 2006, which is consumed here so that tests start with an
        // empty reply queue.
        PushManager.getInstance().initialize(app, callback);
        assertEquals(2006, nextSent());
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static final String NOTIFICATION = "{\"title\":\"Hello\",\"content\":\"World\",\"targetType\":3}";

    static AliasListCommand alias(String packageName) {
        // An alias command for the given package, carrying the single alias "a".
        return new AliasListCommand(true, packageName, new ArrayList<>(Arrays.asList("a")));
    }

    @Test
    public void initialiseAndSendAnAliasCommandToThePushService() {
        start();
        PushManager.getInstance().sendCommand(alias("com.pushsdk"));
        assertEquals(2002, nextSent());
    }

    @Test
    public void outboundCommandsNeedAPushServiceAnEnabledAccountAndAKnownPackage() {
        // With no push service installed, the command is refused with 1005 and nothing is sent.
        PushManager.getInstance().initialize(app, callback);
        PushManager.getInstance().sendCommand(alias("com.pushsdk"));
        assertEquals(1005, PushManager.getInstance().getLastErrorCode());
        assertEquals(-1, nextSent());

        // an ordinary app with a service for the push action is not the system's push service
        ComponentName other = new ComponentName("com.example.other", "com.example.other.PushService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForService(other, new IntentFilter(""));
        PushManager.getInstance().sendCommand(alias("com.pushsdk"));
        assertEquals(1005, PushManager.getInstance().getLastErrorCode());
        assertEquals(-1, nextSent());

        installPushService();
        // Once a push service exists, an unknown target package is refused with UNKNOWN_PACKAGE.
        PushManager.getInstance().sendCommand(alias("com.unknown"));
        assertEquals(ClientCommandUtil.UNKNOWN_PACKAGE, PushManager.getInstance().getLastErrorCode());
        assertEquals(-1, nextSent());

        // Disabling the service app gives error 1004, yet command 2001 is still sent to it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(SERVICE_PACKAGE).applicationInfo.enabled = false;
        PushManager.getInstance().sendCommand(alias("com.pushsdk"));
        assertEquals(1004, PushManager.getInstance().getLastErrorCode());
        assertEquals(2001, nextSent());
    }

    @Test
    public void showAnIncomingNotification() {
        start();
        deliver(command(4).putExtra("", NOTIFICATION));
        // Every delivered message is acknowledged with 2013 before any other reply.
        assertEquals(2013, nextSent());
        assertEquals("Hello", ((UPSNotificationMessage) callback.got.get(0)).getTitle());
        assertEquals(1, notifications().getActiveNotifications().length);
    }

    @Test
    public void notificationIsNotShownWhenPushIsOffTheAppShowsItOrTheSignatureFails() throws Exception {
        start();
        // Push is switched off in the client config, so the notification is refused with report
        // 1020.
        app.getSharedPreferences(ClientConfigManagerImpl.PREFS, 0).edit().putBoolean(ClientConfigManagerImpl.ENABLE_PUSH, false).commit();
        deliver(command(4).putExtra("", NOTIFICATION));
        assertEquals(2013, nextSent());
        assertEquals(1020, nextReport());

        // clearPush resets the config, so the next notification fails only because the app's
        // callback claims it (2120).
        ClientConfigManagerImpl.getInstance(app).clearPush();
        callback.showsItself = true;
        deliver(command(4).putExtra("", NOTIFICATION));
        assertEquals(2013, nextSent());
        assertEquals(2120, nextReport());

        Bundle meta = new Bundle();
        // Metadata holding a newly generated RSA public key. The message's signature cannot verify
        // against it, so report 1021 follows.
        meta.putString("", java.util.Base64.getEncoder().encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(SERVICE_PACKAGE).applicationInfo.metaData = meta;
        deliver(command(4).putExtra("", NOTIFICATION));
        assertEquals(2013, nextSent());
        assertEquals(1021, nextReport());
        // In none of the three cases is a notification shown.
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void deliverADataMessageToTheAppsCallback() {
        start();
        deliver(command(3).putExtra("", "{\"message\":\"hi\"}"));
        assertEquals(2013, nextSent());
        assertEquals("hi", ((UnvarnishedMessage) callback.got.get(0)).getMessage());
    }

    void click(String item) {
        // Builds the click command with notification id 9 and runs its handler directly rather
        // than through a broadcast.
        NotificationItemCommand clicked = new NotificationItemCommand("com.pushsdk", 9, NotifyMessageParser.fromJson(item));
        CommandFactory.createHandler(clicked).run();
    }

    @Test
    public void aNotificationClickOpensTheApp() throws Exception {
        start();
        // targetType 1 opens the app, and the params are copied into the launch intent as extras.
        click("{\"targetType\":1,\"params\":{\"k\":\"v\"}}");
        assertEquals(1030, nextReport());
        Intent opened = null;
        // The activity is started off the test thread, so it is polled up to 100 times at 20 ms
        // intervals.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v", opened.getStringExtra("k"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the click itself reaches the callback.
        assertEquals(1, callback.got.size());
    }

    @Test
    public void aClickMayOnlyOpenTheAppItself() {
        start();
        // An intent URI pointing at another package is reported (1030) but opens nothing and does
        // not reach the callback.
        click("{\"targetType\":4,\"targetContent\":\"intent:#Intent;package=com.other;end\"}");
        assertEquals(1030, nextReport());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(callback.got.isEmpty());
    }

    @Test
    public void repealAShownNotification() {
        start();
        // A notification posted under id 123, which command 20 cancels by that id given as a long.
        notifications().notify(123, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        deliver(command(20).putExtra("", 123L));
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(1031, nextReport());
    }

    @Test
    public void applyTopicAndTagSyncResults() {
        start();
        ArrayList<String> topics = new ArrayList<>(Arrays.asList("a", "b"));
        PushManager.getInstance().addTopics(topics);
        // After the sync, the topics just added are gone from the store, and the callback receives
        // an unsubscribe result.
        deliver(command(CommandFactory.TOPIC_SYNC).putStringArrayListExtra("", topics));
        assertTrue(LocalStore.getInstance(app).getTopics().isEmpty());
        PushManager.getInstance().addTopics(topics);
        deliver(command(CommandFactory.TAG_SYNC).putStringArrayListExtra("", topics));
        assertTrue(LocalStore.getInstance(app).getTopics().isEmpty());
        // Both syncs reach the callback as unsubscribe results for a and b.
        assertEquals(Arrays.asList("-[a, b]", "-[a, b]"), callback.got);
    }

    @Test
    public void enableAndDisableTheAppsPushComponents() {
        start();
        PackageManager pm = app.getPackageManager();
        ComponentName service = new ComponentName(app, CommandService.class);
        // the command switches the first receiver of the app that answers the push action
        Intent push = new Intent("").setPackage(app.getPackageName());
        ComponentName receiver = new ComponentName(app, pm.queryBroadcastReceivers(push, 576).get(0).activityInfo.name);
        // Value 2 disables both the service and the receiver.
        deliver(command(12).putExtra("", 2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        // Value 1 re-enables them, this time arriving through CommandService rather than a
        // broadcast, so both entry points are covered.
        Robolectric.buildService(CommandService.class, command(12).putExtra("", 1)).create().startCommand(0, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void resetLocalPushData() {
        start();
        PushManager.getInstance().addTopics(Arrays.asList("x"));
        // Command 101 clears locally stored data, including topics.
        deliver(command(101));
        assertTrue(LocalStore.getInstance(app).getTopics().isEmpty());
    }

    @Test
    public void reportThePushAndNotifySwitches() {
        start();
        deliver(command(2016).putExtra("", 0));
        // Command 2016 stores its value in the com.vivo.push.stats preferences.
        assertEquals(0, app.getSharedPreferences("com.vivo.push.stats", 0).getInt("", -1));
    }

    @Test
    public void commandRoundTripThroughAnIntent() {
        NotificationCommand sent = new NotificationCommand();
        sent.item = NotifyMessageParser.fromJson(NOTIFICATION);
        Intent intent = new Intent();
        // writeExtras and CommandFactory.create must agree on the extras: the type and the item
        // come back from the intent alone.
        sent.writeExtras(intent);
        NotificationCommand got = (NotificationCommand) CommandFactory.create(intent);
        assertEquals("Hello", got.getItem().getTitle());
        assertEquals(3, got.getItem().getTargetType());
    }
}
