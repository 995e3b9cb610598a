/*
 * Drives PushEnvChecker.checkPushEnvironment through two failing inputs: a null context, then the
 * running app with its application info made debuggable and its native library directory pointed
 * at a path holding no library. Each must throw GetuiPushException.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.igexin.sdk.GetuiPushException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-check on the app's own manifest, which runs for debuggable builds. */
@RunWith(RobolectricTestRunner.class)
public class PushEnvCheckerTest {
    @Test
    public void aDebugBuildWithoutTheNativeLibraryFails() {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(GetuiPushException.class, () -> PushEnvChecker.checkPushEnvironment(null));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The nolib folder under the files directory is never created here, so no native library
        // can be found at this path.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir() + "/nolib";
        assertThrows(GetuiPushException.class, () -> PushEnvChecker.checkPushEnvironment(app));
    }
}
