package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.core.PushConfig;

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

    @Test
    public void theLoaderHandsTheAppsSettingsToTheCore() throws Exception {
        // the bundle's keys are hidden (""), so the five values share one key: the last, the SDK version
        Bundle bundle = new Bundle();
        bundle.putString("", "1.0");
        assertTrue(PushManager.getInstance().loadSdk(bundle));
        assertEquals("1.0", PushConfig.appId);
        assertEquals("1.0", PushConfig.pushVersion);
        assertFalse(PushManager.getInstance().loadSdk(new Bundle()));
    }
}
