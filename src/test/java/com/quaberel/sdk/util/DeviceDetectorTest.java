/*
 * Tests vendor detection by DeviceDetector and push-service discovery by AppUtils, both of which
 * find a service through the PackageManager and record what they find in the static CoreState.
 * Before each test, the app's own matching services are disabled. addService then registers a
 * vendor package, so detection and discovery see only that package.
 */
package com.quaberel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device-vendor detection and the discovery of the system push service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's own services that answer the hidden action ("") are switched off, so only a vendor's is found. */
    @Before
    public void switchOffTheAppsOwnServices() {
        // Disabling rather than removing keeps the app's manifest entries intact while hiding them
        // from queries.
        PackageManager pm = app.getPackageManager();
        for (ResolveInfo own : pm.queryIntentServices(new Intent(""), 0)) {
            pm.setComponentEnabledSetting(new ComponentName(own.serviceInfo.packageName, own.serviceInfo.name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
    }

    /**
     * Registers a resolvable service for the given package under the action the code under test
     * queries. Its class name is the package plus ".PushService".
     */
    private void addService(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".PushService";
        // The service's action is a hidden name ("").
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), info);
    }

    @Test
    public void vendorIsFoundByItsPushServiceAndKept() {
        // DeviceDetector reads the context from the static CoreState, so it must be set before
        // detect is called.
        CoreState.context = app;
        // With no vendor service installed, the result is NONE.
        assertEquals(CoreConsts.Device.NONE.code, DeviceDetector.detect());
        addService("com.vendor.push");
        // Once com.vendor.push provides the service, detection reports the SONY code.
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.detect());
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(""), "com.vendor.push");
        // The service has been removed, yet the result stays SONY: the first detected vendor is
        // kept rather than looked up again.
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.detect());
    }

    @Test
    public void pushServiceDiscoveryRecordsTheServiceAndLabelIsTheAppsOwn() {
        // CoreState is static, so it is cleared to keep values from another test from satisfying
        // the assertions.
        CoreState.packageName = null;
        // When discovery fails, CoreState.packageName is left unset.
        assertFalse(AppUtils.discoverService(app));
        assertNull(CoreState.packageName);
        addService("com.vendor.push");
        // On success, both the package and the service class name of the found service are
        // recorded in CoreState.
        assertTrue(AppUtils.discoverService(app));
        assertEquals("com.vendor.push", CoreState.packageName);
        assertEquals("com.vendor.push.PushService", CoreState.serviceName);
        // getAppLabel returns the app's own app_name string.
        assertEquals(app.getString(com.pushsdk.R.string.app_name), AppUtils.getAppLabel(app));
        // The Bundle method looked up is a hidden name (""), which Bundle does not have.
        assertNull(BundleReflect.BinderGetter.getBinder(new Bundle(), "binder"));
    }
}
