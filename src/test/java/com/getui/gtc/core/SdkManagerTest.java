package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device.OaidHelper;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.server.ServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android creates the manifest's GtcProvider, which hands the OAID helper the context,
 * registers the unlock receiver, starts the core worker and asks it for the client id. One test
 * starts it: the unlock receiver's holder is made once, on the first start's application.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    @Test
    public void startBroadcastsTheClientIdAndLoadsTheModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an id already resolved: with the hidden names ("") every stored-id source fails on this
        // machine (database name "", charset ""), see the README
        GtcProvider.setContext(app);
        DeviceIdManager.clientId = "legacy-id";
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        long start = System.currentTimeMillis();

        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc");

        assertSame(app, OaidHelper.appContext);
        // the unlock action is hidden (""): the broadcast gives the same
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceInfo.unlockTime >= start);

        assertEquals("legacy-id", DeviceIdManager.clientId);
        long end = System.currentTimeMillis() + 5000;
        while (!StubCache.Holder.getInstance().modules.containsKey("0") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        SdkInfo module = StubCache.Holder.getInstance().modules.get("0");
        assertEquals("legacy-id", module.getCid());
        assertEquals("2.5", module.getVersion());
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= app.getPackageName().equals(intent.getAction()) && "legacy-id".equals(intent.getStringExtra(""));
        }
        assertTrue(broadcast);
    }

    @Test
    public void clientIdTakesTheSettingsThenStopsAtTheLegacyDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        // the meta-data keys are hidden (""): one entry under "" gives app id, key, secret and servers
        Bundle metaData = new Bundle();
        metaData.putString("", "app-9");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // a legacy id kept in the settings (file and key "")
        app.getSharedPreferences("", 0).edit().putString("", "pref-id").commit();
        String appId = DeviceIdManager.appId;
        String clientId = DeviceIdManager.clientId;
        DeviceIdManager.clientId = null;
        try {
            DeviceIdManager.init();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // no cached id (id table and id file unreadable), then the legacy database's name is
            // hidden (""): getDatabasePath("") throws before the settings' id or a new id is reached
            assertEquals("app-9", DeviceIdManager.appId);
            // the server list splits on the hidden separator (""), one host per character
            assertEquals("a", ServerManager.getServer(""));
            assertNull(DeviceIdManager.clientId);
        } finally {
            DeviceIdManager.appId = appId;
            DeviceIdManager.clientId = clientId;
        }
    }
}
