/*
 * Launches the app's main activity under Robolectric with a chosen device manufacturer, then
 * follows the started services to see which push channel the bridge sets up. Depending on the
 * maker, the result is a registration kept in shared preferences, a command sent to a system push
 * service, a push id from a local PushServer, or no channel. The bridge and statistics singletons
 * are static, so each test clears their instance fields first. launch() drains started services up
 * to PushService, creates it, and returns the next service it starts. The last test calls the
 * bridge directly to check silent time and switching push off.
 */
package com.igexin.assist.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.server.PushServer;
import com.pushsdk.MainActivity;
import com.vivo.push.AbstractPushCommand;
import com.xiaomi.offlinecache.OfflineMessageCache;
import com.xiaomi.offlinecache.StatsCache;
import com.xiaomi.stats.upload.StatsManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The app's start joins the push channel of the device's maker, through the push core's start and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class AssistPushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Both classes keep a static instance, so without this reset a bridge built under an
        // earlier test's manufacturer would carry over.
        reset(AssistPushManager.class);
        reset(StatsManager.class);
        PushConfig.scheduledSync = false;
    }

    private static void reset(Class<?> type) throws Exception {
        // This relies on the class having a static field named instance; passing null as the
        // target works only because the field is static.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The channel's app id and key, kept in the manifest's meta-data (their names are hidden: ""). */
    private void appIdInManifest(String id) {
        Bundle meta = new Bundle();
        meta.putString("", id);
        // The meta-data is written straight into Robolectric's package info for this app, which is
        // where the SDK reads the application meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** Launches the app and runs the push service it starts; returns the services started after it. */
    private Intent launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Services the activity started before PushService are skipped, so PushService must be
        // among the services started.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!PushService.class.getName().equals(started.getComponent().getClassName()));
        // Creating the service runs its start path, and the service it starts next is returned, or
        // null if there is none.
        Robolectric.buildService(PushService.class, started).create();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void onAXiaomiDeviceTheStartRegistersWithTheXiaomiClientAndStartsItsStatistics() {
        ShadowBuild.setManufacturer("Xiaomi");
        appIdInManifest("app1");
        launch();
        // The registration is checked through the mipush preferences, where the app id taken from
        // the manifest ends up.
        assertEquals("app1", app.getSharedPreferences("mipush", 0).getString("appId", null));
        StatsManager stats = StatsManager.getInstance(app);
        // The statistics use an OfflineMessageCache for events and a StatsCache for performance
        // data.
        assertTrue(stats.eventUploader instanceof OfflineMessageCache);
        assertTrue(stats.perfUploader instanceof StatsCache);
    }

    @Test
    public void onAVivoDeviceTheStartTurnsPushOnAndTheChannelsDataMessagesReachTheApp() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        ComponentName service = new ComponentName("com.example.pushservice", "com.example.pushservice.PushService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // A system-flagged package whose service answers the empty action acts as the device's
        // push service that the bridge looks for.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.pushservice").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
        Intent sent = launch();
        // Skips started services until one is addressed to that package.
        while (sent != null && !"com.example.pushservice".equals(sent.getPackage())) {
            sent = shadowOf(app).getNextStartedService();
        }
        // The first intent sent to that package must carry command 2006 in its command extra.
        assertEquals(2006, sent.getIntExtra(AbstractPushCommand.EXTRA_COMMAND, -1));

        // the push service's data message goes through the bridge's callback to the app's message callback
        app.sendBroadcast(new Intent("").setPackage(app.getPackageName())
                .putExtra(AbstractPushCommand.EXTRA_COMMAND, 3).putExtra("", "{\"message\":\"hi\"}"));
        // Idling the looper delivers the broadcast to receivers on the main thread, and the bridge
        // then starts a service carrying the message.
        shadowOf(Looper.getMainLooper()).idle();
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (sent.getIntExtra(CoreManager.KEY_ACTION, 0) != CoreManager.ACTION_MESSAGE);
        assertEquals("hi", sent.getStringExtra("payload"));
    }

    @Test
    public void onAMeizuDeviceTheStartRegistersWithThePushServerForAPushId() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        appIdInManifest("app1");
        // A fixed device id is set for the registration with the push server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        PushServer server = new PushServer();
        // Points the client at the local PushServer; the finally block resets the base URL to null
        // so later tests do not reach this server.
        NetworkClient.setBaseUrl(server.url());
        try {
            launch();
            // Registration finishes asynchronously, so the push id is polled up to 100 times at 50
            // ms intervals, about five seconds in all.
            for (int i = 0; i < 100 && PackageUtils.getPushId(app, app.getPackageName()).isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Push ids handed out by the local server begin with P1.
            assertTrue(PackageUtils.getPushId(app, app.getPackageName()).startsWith("P1"));
        } finally {
            server.stop();
            NetworkClient.setBaseUrl(null);
        }
    }

    @Test
    public void aDeviceOfAnotherMakerGetsNoChannel() {
        ShadowBuild.setManufacturer("robolectric");
        launch();
        // For an unrecognised manufacturer, pushManager stays null.
        assertNull(AssistPushManager.getInstance().pushManager);
    }

    @Test
    public void aXiaomiDeviceGetsTheXiaomiChannel() {
        ShadowBuild.setManufacturer("Xiaomi");
        AssistPushManager bridge = AssistPushManager.getInstance();
        bridge.setSilentTime(app, 22, 8);
        bridge.turnOffPush(app);

        // turnOffPush stores enabled as false, and setSilentTime stores acceptTime in the same
        // mipush preferences.
        SharedPreferences channel = app.getSharedPreferences("mipush", 0);
        assertFalse(channel.getBoolean("enabled", true));
        assertEquals("6:0-22:0", channel.getString("acceptTime", null));
    }
}
