package com.huawei.updatesdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.huawei.updatesdk.b.util.ConfigMode;
import com.huawei.updatesdk.security.detect.ModeDetector;
import com.huawei.updatesdk.security.detect.TokenVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /** Every property key is hidden (""); the device here sets that property to "4". */
    @Test
    public void deviceFactsModeAndTokenComeFromTheSystemProperty() {
        ShadowSystemProperties.override("", "4");
        DeviceInfo info = new DeviceInfo();
        assertEquals("4", info.getSignature());
        assertEquals(2, info.getType());
        assertEquals(1, info.getSupportedTypes().size());
        // The token check's cached value starts equal to the expected one, so it passes at once.
        assertTrue(TokenVerifier.verify());
        assertEquals(Build.PRODUCT, info.getProductModel());
        // "4" is not the expected value (""), so the mode check fails; the saved mode is read as 4.
        assertEquals(1, ModeDetector.detectMode());
        assertEquals(4, ConfigMode.getInstance().getMode());
    }
}
