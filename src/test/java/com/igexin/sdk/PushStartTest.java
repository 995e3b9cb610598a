package com.igexin.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pushsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

/** Launching the app starts the push SDK: the getui plugin hands the start to PushManager, which starts the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Test
    public void launchingTheAppStartsThePushService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }
}
