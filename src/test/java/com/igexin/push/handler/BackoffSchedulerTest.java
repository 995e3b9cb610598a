package com.igexin.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushEnvChecker;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackoffSchedulerTest {
    @Test
    public void waitsTwentyMinutesWhileTheNetworkCannotBeSeen() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.serviceEnabled = true;
        PushConfig.pushEnabled = true;
        PushConfig.reconnectDelay = 300;
        // the connectivity service name is hidden (""), so the network reads as down
        assertEquals(1200000L, new BackoffScheduler().getNextInterval());
        assertFalse(PushConfig.networkAvailable);
        assertEquals(300, PushConfig.reconnectDelay);
    }

    @Test
    public void quietHoursWrapAroundMidnightAndExpiryFollowsTheConfiguration() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 23);
        ConfigFlags.quietStart = 22;
        ConfigFlags.quietDuration = 4;
        assertTrue(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        at.set(Calendar.HOUR_OF_DAY, 1);
        assertTrue(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        at.set(Calendar.HOUR_OF_DAY, 3);
        assertFalse(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        ConfigFlags.quietDuration = 0;
        assertFalse(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        ConfigFlags.expireTime = 0;
        assertTrue(PushEnvChecker.isExpired());
        ConfigFlags.expireTime = Long.MAX_VALUE;
        assertFalse(PushEnvChecker.isExpired());
    }
}
