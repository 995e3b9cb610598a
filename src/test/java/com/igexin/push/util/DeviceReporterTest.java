/*
 * Checks the daily gate of DeviceReporter. shouldUpload is true at first, and uploadBiInfo reports
 * its outcome through the callback it is given. Afterwards the gate is closed even though the
 * upload failed, because the time is stamped first. getDeviceInfo must end with the package name.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    @Test
    public void dailyUploadRunsOnceADayAndStampsItsTimeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        // A loopback URL on port 1 keeps any post on the device.
        SDKUrlConfig.biUploadServiceUrl = "http://127.0.0.1:1/";
        assertTrue(DeviceReporter.shouldUpload());
        // Capacity 1 holds the single result the callback delivers; poll waits up to 10 seconds
        // for it.
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<>(1);
        DeviceReporter.uploadBiInfo(done::add, app);
        // the line's charset name is hidden (""), so encoding it fails before anything is posted
        assertFalse(done.poll(10, TimeUnit.SECONDS));
        assertFalse(DeviceReporter.shouldUpload());
        assertTrue(DeviceReporter.getDeviceInfo(app).endsWith(app.getPackageName()));
    }
}
