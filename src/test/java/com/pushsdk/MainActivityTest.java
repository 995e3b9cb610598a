/*
 * Starts MainActivity under Robolectric and checks that its Flutter engine holds the registrant's
 * plugins: 48 of them, with ApkInstallPlugin bound to the running activity. The plugins and any
 * services started during startup are printed for diagnosis.
 */
package com.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApkInstallPlugin;

/** The app's start: Android launches MainActivity, whose engine gets every plugin of the registrant. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersEveryPlugin() {
        // setup() drives the activity through create, start and resume, which is when the engine
        // and its plugins are attached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<FlutterPlugin> plugins = activity.getFlutterEngine().getPlugins().all();
        System.out.println("MainActivity started; " + plugins.size() + " plugins registered:");
        for (FlutterPlugin plugin : plugins) {
            System.out.println("  " + plugin.getClass().getName());
        }
        Intent service;
        // Each call removes one intent from Robolectric's queue of started services, so the loop
        // empties it.
        while ((service = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            System.out.println("  started service " + service.getComponent());
        }
        // The count is fixed at 48, so adding or removing a plugin in the registrant requires
        // changing this number.
        assertEquals(48, plugins.size());
        ApkInstallPlugin apk = (ApkInstallPlugin) activity.getFlutterEngine().getPlugins().get(ApkInstallPlugin.class);
        // An identity check: the plugin must hold this activity instance, not merely some
        // activity.
        assertSame(activity, apk.activity);
    }
}
