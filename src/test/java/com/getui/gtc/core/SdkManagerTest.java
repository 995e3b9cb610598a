package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.plugin.StubCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Android creates the manifest's GtcProvider, which starts the core worker and asks it for the client id. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    @Test
    public void startBroadcastsTheClientIdAndLoadsTheModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an id already resolved: with the hidden names ("") every stored-id source fails on this
        // machine (database name "", charset ""), see the README
        GtcProvider.setContext(app);
        DeviceIdManager.clientId = "legacy-id";

        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc");

        assertEquals("legacy-id", DeviceIdManager.clientId);
        long end = System.currentTimeMillis() + 5000;
        while (!StubCache.Holder.getInstance().modules.containsKey("0") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        SdkInfo module = StubCache.Holder.getInstance().modules.get("0");
        assertEquals("legacy-id", module.getCid());
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= app.getPackageName().equals(intent.getAction()) && "legacy-id".equals(intent.getStringExtra(""));
        }
        assertTrue(broadcast);
    }
}
