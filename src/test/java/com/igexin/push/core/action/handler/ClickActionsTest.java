/*
 * Runs three click actions with one PushTaskBean, whose task and message ids are set before each
 * test. AppLaunchAction reports the click through a started service whose extras carry
 * CoreManager.KEY_ACTION and the message id. IntentUriAction parses an intent: URI and starts the
 * activity it names. UrlIntentAction is given a URL. PushConfig's contexts point at the test
 * application, which is where the started service and activity are recorded.
 */
package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionInfoBean;
import com.igexin.push.core.action2.ActionPayload;
import com.igexin.push.core.action2.UriActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.pushsdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A notification click runs its action. */
@RunWith(RobolectricTestRunner.class)
public class ClickActionsTest {
    private Application app;
    /**
     * One bean per test instance, filled in by setUp.
     */
    private final PushTaskBean task = new PushTaskBean();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        PushConfig.appContext = app;
        task.setTaskId("task");
        task.setMessageId("msg");
    }

    @Test
    public void theLaunchActionTellsTheAppOfTheClick() {
        ActionInfoBean launch = new ActionInfoBean();
        launch.setDoActionId("2");
        new AppLaunchAction().executeAction(task, launch);
        Intent toApp = Shadows.shadowOf(app).getNextStartedService();
        // The extras mark the action as a notification click and carry the task bean's message id.
        assertEquals(CoreManager.ACTION_NOTIFICATION_CLICKED, toApp.getExtras().getInt(CoreManager.KEY_ACTION));
        assertEquals("msg", toApp.getExtras().getString("messageId"));
    }

    @Test
    public void theIntentUriActionStartsAnActivityOfThisAppWithoutUriGrants() {
        UriActionBean uri = new UriActionBean();
        // launchFlags 0x3 equals FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION,
        // so the URI asks for both grants.
        uri.uri = "intent:#Intent;component=com.pushsdk/com.pushsdk.MainActivity;launchFlags=0x3;end";
        uri.setDoActionId("2");
        new IntentUriAction().executeAction(task, uri);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Both grant flags from the URI are cleared before the activity starts.
        assertEquals(0, started.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // FLAG_ACTIVITY_NEW_TASK is set, which Android requires when an activity is started from a
        // non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void theUrlActionFindsItsHiddenParameterNameAtTheStartOfEveryUrl() {
        // the parameter name is hidden (""), so it is found at index 0 and the character before it is read
        ActionPayload url = new ActionPayload();
        // Any URL reaches the same failure.
        url.message = "https://example.test/page?a=1";
        url.setDoActionId("");
        assertThrows(StringIndexOutOfBoundsException.class, () -> new UrlIntentAction().executeAction(task, url));
    }
}
