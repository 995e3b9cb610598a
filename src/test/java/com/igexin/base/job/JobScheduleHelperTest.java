/*
 * Checks that JobScheduleHelper.scheduleJob returns false in three cases: an intent with no
 * component, a null context, and an intent naming the real push service.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobScheduleHelperTest {
    @Test
    public void refusesIntentsWithoutAComponentAndFailsOnTheHiddenSchedulerNames() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduleHelper helper = JobScheduleHelper.getInstance();
        // A bare Intent carries no component, so it is refused.
        assertFalse(helper.scheduleJob(app, new Intent()));
        // A component is present here, but the context is null.
        assertFalse(helper.scheduleJob(null, new Intent(app, PushService.class)));
        // the service name, work-item class and scheduler method are hidden (""): the lookup fails
        assertFalse(helper.scheduleJob(app, new Intent(app, PushService.class)));
    }
}
