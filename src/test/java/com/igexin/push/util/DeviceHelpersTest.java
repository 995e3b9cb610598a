/*
 * Checks ComponentResolver.syncPushCounter and AppPackageHelper against PushConfig fields and the
 * Robolectric package manager. The badge test reads the stored count back through PrefStore after
 * each call. The package test installs a package through the shadow package manager to change the
 * result of the installed-app check.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.igexin.push.core.PushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
    }

    @Test
    public void badgeCountAccumulatesForTheListedBrandsAndIsReplacedOnRequest() {
        PushConfig.brand = "";  // the two brand names are hidden (""), so the empty brand matches
        // Two calls with 3 and then 2, neither replacing, add up to the 5 asserted below.
        ComponentResolver.syncPushCounter(3, false);
        ComponentResolver.syncPushCounter(2, false);
        assertEquals(5, PrefStore.getValue(app, "", 0));
        // Passing true replaces the count with 1 instead of adding to it.
        ComponentResolver.syncPushCounter(1, true);
        assertEquals(1, PrefStore.getValue(app, "", 0));
        PushConfig.brand = "other";
        // For an unlisted brand the call returns false and the stored 1 stays unchanged.
        assertFalse(ComponentResolver.syncPushCounter(4, false));
        assertEquals(1, PrefStore.getValue(app, "", 0));
    }

    @Test
    public void installedAppAndKeywordRulesFollowTheConfiguration() {
        PushConfig.allowedPackages = "q";  // lists split on a hidden separator (""): one name per character
        // The check is false before q is installed.
        assertFalse(AppPackageHelper.hasInstalledConfiguredApp());
        PackageInfo info = new PackageInfo();
        info.packageName = "q";
        // installPackage makes q visible to the package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(AppPackageHelper.hasInstalledConfiguredApp());
        assertTrue(AppPackageHelper.isInAppList("q"));
        assertFalse(AppPackageHelper.isInAppList("r"));
        PushConfig.blockedKeywords = "m";
        // The test expects "ROM" to match the keyword m and "OS" not to match it.
        PushConfig.systemInfo = "ROM";
        assertTrue(AppPackageHelper.matchesBlockedKeyword());
        PushConfig.systemInfo = "OS";
        assertFalse(AppPackageHelper.matchesBlockedKeyword());
    }
}
