package com.igexin.push.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The bootstrap timer runs the dispatcher's housekeeping. The SDK asks for the power service under its
 * hidden name (""), so the device here answers that name with it.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTaskTest {
    @Test
    public void eachRunRefreshesTheScreenState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("", power);
        shadowOf(power).setIsInteractive(false);
        Robolectric.buildService(PushService.class, new Intent()).create();
        // the runs the service's start queued on the task executor are over before the screen changes
        CountDownLatch idle = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(idle::countDown, false, true);
        assertTrue(idle.await(30, TimeUnit.SECONDS));

        BootstrapTask.getInstance().run();
        assertFalse(PushConfig.screenOn);
        shadowOf(power).setIsInteractive(true);
        BootstrapTask.getInstance().run();
        assertTrue(PushConfig.screenOn);
    }
}
