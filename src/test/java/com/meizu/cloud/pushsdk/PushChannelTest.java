/*
 * Runs register, alias and notification-clearing tasks against a loopback PushServer, whose URL
 * replaces NetworkClient's base URL before each test and is cleared after it. The server records
 * every request it receives, so tests can assert both what the app was told and whether the server
 * was asked at all. Register and alias outcomes reach the app as broadcasts to MessageReceiver or
 * through the HandlerCallback. Cases rejected on the device are expected to send no request.
 * Notification tasks act only on the local NotificationManager.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.platform.dispatch.NotificationPushTask;
import com.meizu.cloud.pushsdk.platform.dispatch.RegisterPushTask;
import com.meizu.cloud.pushsdk.platform.dispatch.SubAliasTask;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.server.PushServer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, alias and clear-notification requests, against the push server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;

    @Before
    public void startServer() throws Exception {
        server = new PushServer();
        // The base URL is redirected before any task is built, so every request from this test
        // goes to the local server.
        NetworkClient.setBaseUrl(server.url());
        // ANDROID_ID gets a known device id; one test blanks it to take the path where no device
        // id is available.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
    }

    @After
    public void stopServer() {
        // Stopping the server and then clearing the base URL keeps the static URL from pointing
        // the next test at a closed port.
        server.stop();
        NetworkClient.setBaseUrl(null);
    }

    @Test
    public void registerGetsPushIdAndTellsTheApp() throws Exception {
        final RegisterStatus[] heard = new RegisterStatus[1];
        PushCore.getInstance(app).setHandlerCallback(new HandlerCallback() {
            @Override
            public void onRegisterStatus(Context context, RegisterStatus status) {
                heard[0] = status;
            }
        });
        // register returns before the reply arrives, so the stored PushId is polled up to 100
        // times at 50 ms, about five seconds.
        PushManager.register(app, "app1", "key1");
        for (int i = 0; i < 100 && PackageUtils.getPushId(app, app.getPackageName()).isEmpty(); i++) {
            Thread.sleep(50);
        }
        String pushId = PackageUtils.getPushId(app, app.getPackageName());
        assertTrue(pushId.startsWith("P1"));
        // The expiry is compared in seconds, so the current time in milliseconds is divided by
        // 1000 first.
        assertTrue(PackageUtils.getPushIdExpireTime(app, app.getPackageName()) > System.currentTimeMillis() / 1000);
        // The callback is delivered on the main looper, so each poll idles it before sleeping 20
        // ms, for at most about two seconds.
        for (int i = 0; i < 100 && heard[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(pushId, heard[0].getPushId());
        assertEquals("200", heard[0].getCode());
    }

    @Test
    public void registerWithoutDeviceIdRetriesLaterWithoutAsking() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        RegisterPushTask task = new RegisterPushTask(app, new HttpRequestFactory(app), null);
        task.setAppId("app1");
        task.setAppKey("key1");
        // executeSync returns true here although no request goes out; the empty server log below
        // shows the task deferred instead of asking.
        assertTrue(task.executeSync());
        // built with its id and key, the task schedules its retry the same way
        assertTrue(new RegisterPushTask(app, "app1", "key1", new HttpRequestFactory(app), null).executeSync());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void registerWithoutAppKeyReportsParamError() {
        RegisterPushTask task = new RegisterPushTask(app, "app1", null, new HttpRequestFactory(app), null);
        // The NumberFormatException is tolerated because the failure report is still expected to
        // be broadcast.
        try {
            task.executeSync();
        } catch (NumberFormatException hiddenCode) {
            // the param-error code is hidden (""), which isErrorStatus cannot read as a number
        }
        assertTrue(server.requests().isEmpty());
        // The param error reaches the app as the first broadcast sent, addressed to
        // MessageReceiver.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MessageReceiver.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void signedRequestCarriesSignatureOfParamsAndAppKey() {
        // The server's first recorded request is where the signature is read.
        new HttpRequestFactory(app).buildSignedRequest("app1", "key1", "device1");
        // every parameter name is hidden (""), so the last value stands for all of them
        String expected = SignUtils.getSignature(Collections.singletonMap("", "device1"), "key1");
        assertEquals(expected, server.requests().get(0).get(""));
    }

    @Test
    public void subscribeAndUnsubscribeAliasAskTheServerAndReport() {
        SubAliasTask subscribe = new SubAliasTask(app, "app1", "key1", "P1", new HttpRequestFactory(app), null);
        subscribe.setAlias("alice");
        // Push type 0 subscribes and 1 unsubscribes; each must make one request and one broadcast,
        // giving two of each below.
        subscribe.setPushType(0);
        assertTrue(subscribe.executeSync());
        SubAliasTask unsubscribe = new SubAliasTask(app, "app1", "key1", "P1", new HttpRequestFactory(app), null);
        unsubscribe.setAlias("alice");
        unsubscribe.setPushType(1);
        assertTrue(unsubscribe.executeSync());
        assertEquals(2, server.requests().size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The second broadcast, from the unsubscribe, carries a SubAliasStatus with the server's
        // 200 code.
        SubAliasStatus status = (SubAliasStatus) sent.get(1).getSerializableExtra("");
        assertEquals("200", status.getCode());
        // With the alias stored locally, push type 2 is answered without the server, so the
        // request count stays at two.
        PackageUtils.setAlias(app, app.getPackageName(), "alice");
        SubAliasTask query = new SubAliasTask(app, "app1", "key1", "P1", new HttpRequestFactory(app), null);
        query.setPushType(2);
        // the local answer's code is hidden (""), which isErrorStatus cannot read as a number
        assertThrows(NumberFormatException.class, query::executeSync);
        assertEquals(2, server.requests().size());
        // The third broadcast is the local answer and must report the stored alias.
        assertEquals("alice", ((SubAliasStatus) shadowOf(app).getBroadcastIntents().get(2).getSerializableExtra("")).getAlias());
    }

    @Test
    public void aliasWithoutPushIdIsRejectedLocally() {
        // A null PushId must be refused before any request goes out.
        SubAliasTask task = new SubAliasTask(app, "app1", "key1", null, new HttpRequestFactory(app), null);
        task.setPushType(0);
        try {
            task.executeSync();
        } catch (NumberFormatException hiddenCode) {
            // the param-error code is hidden ("")
        }
        assertTrue(server.requests().isEmpty());
    }

    private void post(NotificationManager manager, String tag, int id) {
        // Posts a minimal notification under the given tag and id; the small icon is set because
        // Android requires one.
        manager.notify(tag, id, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat).build());
    }

    @Test
    public void clearNotificationsAllByIdAndByTag() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three notifications are posted: ids 1 and 2 untagged, id 3 tagged news.
        post(manager, null, 1);
        post(manager, null, 2);
        post(manager, "news", 3);
        NotificationPushTask byId = new NotificationPushTask(app, null, true);
        // isRetryableCode picks the clearing mode here: 1 clears by id and 2 by tag, as the counts
        // below show.
        byId.isRetryableCode(1);
        byId.setIds(1);
        byId.executeSync();
        // Clearing id 1 leaves ids 2 and 3.
        assertEquals(2, shadowOf(manager).size());
        NotificationPushTask byTag = new NotificationPushTask(app, null, true);
        byTag.isRetryableCode(2);
        byTag.setTag("news");
        byTag.executeSync();
        assertEquals(1, shadowOf(manager).size());
        // Only the untagged id 2 survives the tag clear, since id 3 was the only news
        // notification.
        assertNotNull(shadowOf(manager).getNotification(2));
        // clearNotification removes whatever is left, taking the count to zero.
        PushManager.clearNotification(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void clearByTagWithoutTagIsInvalid() {
        NotificationPushTask task = new NotificationPushTask(app, null, true);
        // Mode 2 clears by tag, and with no tag set the task must report itself invalid.
        task.isRetryableCode(2);
        assertFalse(task.isValid());
    }
}
