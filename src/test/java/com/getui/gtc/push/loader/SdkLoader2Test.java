package com.getui.gtc.push.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-off to the push core: the push SDK's start sends the app's settings through the loader to PushManager. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoader2Test {
    @Test
    public void bundleIsHandedToThePushCore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.1.7";

        PushManager.getInstance().initialize(app);

        // the bundle's five keys are hidden (""), so the last value put, the SDK version, stands for all
        long end = System.currentTimeMillis() + 10000;
        while (!"3.1.7".equals(PushConfig.pushVersion) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("3.1.7", PushConfig.pushVersion);
        assertEquals("3.1.7", PushConfig.appId);

        // a loader that was handed no push core reports a failed load
        final BlockingQueue<Boolean> seen = new ArrayBlockingQueue<>(1);
        new SdkLoader(new BindCallback() {
            @Override
            public void onLoaded(boolean success) {
                seen.add(success);
            }
        }).sendMessage("a", "b", "c", "d", "e");
        assertEquals(Boolean.FALSE, seen.poll(10, TimeUnit.SECONDS));
    }
}
