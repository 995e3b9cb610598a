/*
 * Checks the reconnect interval from BackoffScheduler and the time checks in PushEnvChecker. The
 * first test starts PushService and reads intervals, first with the network unseen and then with
 * it reported as connected. The second test moves a calendar's hour across a quiet window that
 * wraps past midnight, then sets the expiry time to its two extremes.
 */
package com.igexin.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.HiddenConnectivity;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.sdk.PushService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackoffSchedulerTest {
    @Test
    public void waitsTwentyMinutesWhileTheNetworkCannotBeSeenAndGrowsInStepsOnceTheServiceRuns() {
        SDKUrlConfig.connectAddress = "socket://127.0.0.1:1";
        // The service is created and the handler manager reset before the first interval is read,
        // so the scheduler starts from a known state.
        Robolectric.buildService(PushService.class, new Intent()).create();
        HandlerManager.Provider.get().reset();
        // the connectivity service name is hidden (""), so the network reads as down
        assertEquals(1200000L, new BackoffScheduler().getNextInterval());
        // An unseen network also leaves networkAvailable false and reconnectDelay at 0.
        assertFalse(PushConfig.networkAvailable);
        assertEquals(0, PushConfig.reconnectDelay);

        HiddenConnectivity.answer(NetworkInfo.State.CONNECTED);
        // Once the network is connected, the first interval is 1 ms and the next is 151 ms even
        // though each comes from a new scheduler, so the progression lives in state shared beyond
        // one instance.
        assertEquals(1L, new BackoffScheduler().getNextInterval());
        assertEquals(151L, new BackoffScheduler().getNextInterval());
    }

    @Test
    public void quietHoursWrapAroundMidnightAndExpiryFollowsTheConfiguration() {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 23);
        // A window starting at 22 and lasting 4 hours runs to 02:00 the next day, so 23:00 and
        // 01:00 fall inside it and 03:00 falls outside.
        ConfigFlags.quietStart = 22;
        ConfigFlags.quietDuration = 4;
        assertTrue(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        at.set(Calendar.HOUR_OF_DAY, 1);
        assertTrue(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        at.set(Calendar.HOUR_OF_DAY, 3);
        assertFalse(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        // A zero duration means no quiet hours at all.
        ConfigFlags.quietDuration = 0;
        assertFalse(PushEnvChecker.isInQuietHours(at.getTimeInMillis()));
        // Long.MAX_VALUE as expireTime is never passed, while 0 is always already passed.
        ConfigFlags.expireTime = Long.MAX_VALUE;
        assertFalse(PushEnvChecker.isExpired());
        ConfigFlags.expireTime = 0;
        assertTrue(PushEnvChecker.isExpired());
    }
}
