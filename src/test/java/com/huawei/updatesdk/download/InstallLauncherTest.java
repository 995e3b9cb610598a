/*
 * Tests InstallLauncher.launchInstaller and PackageInstallerActivity. An existing APK starts the
 * installer activity in a new task and posts status events. The activity finishes itself and posts
 * another event when no installer resolves, and otherwise starts ACTION_INSTALL_PACKAGE with a
 * content URI. A missing APK starts nothing and posts a failure event.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.b.dispatch.UpdateObserver;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each event as "event:value", the value read under the status key (hidden, ""), the last one put. */
    private final List<String> events = new ArrayList<>();
    /**
     * getIntExtra falls back to 0 when the status key is absent, so a missing value shows as ":0".
     */
    private final UpdateObserver observer = (event, data) -> events.add(event + ":" + data.getIntExtra("", 0));

    @Before
    public void observe() {
        EventDispatcher.getListener().addObserver(observer);
        // The observer is added twice. The asserted lists show each event only once, so a second
        // add of the same observer does not duplicate delivery.
        EventDispatcher.getListener().addObserver(observer);
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded, which simulates a device with no installer.
        shadowOf(app).checkActivities(true);
    }

    @After
    public void forget() {
        // Removed once per test, because each test instance has its own observer and list.
        EventDispatcher.getListener().removeObserver(observer);
    }

    @Test
    public void downloadedApkGoesToTheInstallerActivityAndOnToThePlatformInstaller() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        InstallLauncher.launchInstaller(app, apk.getPath(), "com.example.app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application
        // context, not from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of("2:1"), events);

        // Path and id share the hidden extra name, so the activity finds the id there; no installer answers.
        PackageInstallerActivity activity = Robolectric.buildActivity(PackageInstallerActivity.class, started).create().get();
        // With no installer resolving, the activity finishes during create and appends a second
        // status event.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("2:1", "2:-10002"), events);

        // where an installer answers, it is handed a content URI of the app's file provider
        shadowOf(app).checkActivities(false);
        activity = Robolectric.buildActivity(PackageInstallerActivity.class, started).create().get();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void missingApkReportsFailureAndStartsNothing() {
        // The APK is never created, so the launcher reports a failure status after the initial one
        // and starts no activity.
        InstallLauncher.launchInstaller(app, new File(app.getCacheDir(), "none.apk").getPath(), "com.example.app");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("2:1", "2:-10003"), events);
    }
}
