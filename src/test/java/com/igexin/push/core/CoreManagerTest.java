/*
 * forward and connect each start the app's intent service. The test runs every started intent
 * through FlutterIntentService by hand, then idles the main looper so posted callbacks run. It
 * then checks GetuiflutPlugin's static toDart list and its online flag.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.getui.getuiflut.FlutterIntentService;
import com.getui.getuiflut.GetuiflutPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The SDK's messages reach the app's GTIntentService subclass declared in the manifest, which calls its callback. */
@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {
    @Test
    public void aMessageAndTheOnlineStateReachTheAppsCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        CoreManager.getInstance().forward("task", "msg", "{\"k\":1}", app.getPackageName());
        CoreManager.getInstance().connect();

        // Two started services are expected, one from each call. Each is checked against the
        // manifest's service class before running.
        for (int i = 0; i < 2; i++) {
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(FlutterIntentService.class.getName(), intent.getComponent().getClassName());
            // The loop index is used as the start id.
            Robolectric.buildIntentService(FlutterIntentService.class, intent).create().startCommand(0, i);
            ShadowLooper.idleMainLooper();
        }
        // The message's payload string reaches the first entry sent to Dart unchanged.
        assertEquals("{\"k\":1}", GetuiflutPlugin.toDart.get(0).getString("payload"));
        assertTrue(GetuiflutPlugin.online);
    }
}
