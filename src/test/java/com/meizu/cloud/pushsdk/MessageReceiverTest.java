/*
 * Sends broadcasts to MessageReceiver the way the push channel does, and checks each handler
 * type's effect. The effects are notifications posted to NotificationManager, calls on the app's
 * HandlerCallback, PushId and switch values kept through PackageUtils, and services or activities
 * started. A callback installed before each test records every call as a short tagged string in
 * heard, so a test can assert what was called and in what order. send builds the broadcast, picks
 * the handler by an integer type and idles the main looper, so the receiver has run before any
 * assertion.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.pushsdk.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each handler of the message receiver, from a broadcast as the push channel sends it. The actions,
 * methods and extra keys the handlers compare with are hidden (""), so the intents carry "".
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * The shared Robolectric application is the broadcast target, the notification owner and the
     * PackageUtils context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one tagged line, so an exact list comparison fails on a missing, extra
     * or repeated call.
     */
    private final List<String> heard = new ArrayList<>();
    private NotificationManager notifications;

    @Before
    public void listen() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A new callback is installed on the PushCore instance before every test, so each test
        // hears only through its own listener.
        PushCore.getInstance(app).setHandlerCallback(new HandlerCallback() {
            @Override
            public void onNotificationArrived(Context context, MzPushMessage message) {
                heard.add("arrived " + message.getSelfDefineContentString());
            }

            @Override
            public void onNotificationClicked(Context context, MzPushMessage message) {
                heard.add("clicked " + message.getSelfDefineContentString());
            }

            @Override
            public void onMessage(Context context, MzPushMessage message) {
                heard.add("pass-through " + message.getSelfDefineContentString());
            }

            @Override
            public void onMessage(Context context, String message) {
                heard.add("string " + message);
            }

            @Override
            public void onMessageIntent(Context context, Intent intent) {
                heard.add("intent");
            }

            @Override
            public void onPushIdReceived(Context context, String pushId) {
                heard.add("push id " + pushId);
            }

            @Override
            public void onPushStatus(Context context, boolean on) {
                heard.add("status " + on);
            }

            @Override
            public void onPushStatus(Context context, PushSwitchStatus status) {
                // Both switches go into one line, so a single entry shows the notification and
                // pass-through values together.
                heard.add("switches " + status.isSwitchNotificationMessage() + " " + status.isSwitchThroughMessage());
            }
        });
    }

    /**
     * type selects the handler; the tests use powers of two, such as 2 for a notification message,
     * 16 for a PushId and 256 for switch status.
     */
    private void send(int type, Object payload) {
        Intent intent = new Intent("");
        // The explicit component ties the broadcast to MessageReceiver alone.
        intent.setClassName(app, MessageReceiver.class.getName());
        intent.putExtra(MessageReceiver.EXTRA_HANDLER_TYPE, type);
        intent.putExtra(AbstractMessageHandler.EXTRA_METHOD, "");
        intent.putExtra(AbstractMessageHandler.EXTRA_MESSAGE_TYPE, "");
        // The payload's runtime type picks the putExtra overload. String is checked before
        // Serializable because a String is also Serializable, and null matches no branch, so no
        // payload extra is added.
        if (payload instanceof String) {
            intent.putExtra("", (String) payload);
        } else if (payload instanceof Serializable) {
            intent.putExtra("", (Serializable) payload);
        } else if (payload instanceof Parcelable) {
            intent.putExtra("", (Parcelable) payload);
        }
        app.sendBroadcast(intent);
        // Broadcast delivery runs on the main looper, so idling it lets the handler finish before
        // send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(String content) {
        // Builds the JSON envelope with this app's package, a fixed task id and the given content
        // inserted as is, so the content must already be valid JSON.
        return "{\"package\":\"" + app.getPackageName() + "\",\"task_id\":\"t9\",\"content\":" + content + "}";
    }

    @Test
    public void notificationMessageIsShownAndTheAppHearsIt() {
        // The params map {k=v} is expected back in the arrived callback as the JSON text
        // {"k":"v"}.
        send(2, new MPushMessage("t1", "Title", "Body", Collections.singletonMap("k", "v")));
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Collections.singletonList("arrived {\"k\":\"v\"}"), heard);
    }

    @Test
    public void notificationSwitchedOffIsNotShown() {
        // With the notification switch off for this package, the same kind of message must post
        // nothing.
        PackageUtils.setNotificationMessageSwitch(app, app.getPackageName(), false);
        send(2, new MPushMessage("t1", "Title", "Body", null));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void selfDefinedNotificationTakesItsStyle() {
        // base_style 2 with inner_style 1 must give a BigTextStyle notification whose expanded
        // text is the content.
        send(4, "{\"title\":\"T\",\"content\":\"a long text\",\"style\":{\"base_style\":2,\"inner_style\":1}}");
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Notification.BigTextStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("a long text", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void selfDefinedNotificationOutsideItsWindowIsNotShownNow() {
        // All windows hang off one reading of the clock: 60 to 120 seconds ahead, 120 to 60
        // seconds ago, and 60 seconds either side of now. Only the last contains the present.
        long now = System.currentTimeMillis();
        send(4, "{\"title\":\"later\",\"time\":{\"time_display\":true,\"start_time\":\"" + (now + 60000)
                + "\",\"end_time\":\"" + (now + 120000) + "\"}}");
        send(4, "{\"title\":\"expired\",\"time\":{\"time_display\":true,\"start_time\":\"" + (now - 120000)
                + "\",\"end_time\":\"" + (now - 60000) + "\"}}");
        // Neither the future window nor the expired one may post, so the count is still zero after
        // both sends.
        assertEquals(0, shadowOf(notifications).size());
        send(4, "{\"title\":\"now\",\"time\":{\"time_display\":true,\"start_time\":\"" + (now - 60000)
                + "\",\"end_time\":\"" + (now + 60000) + "\"}}");
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void selfDefinedNotificationWithScreenOffGoesToTheNotificationService() {
        // Marking the device non-interactive sends the bright_remind message to
        // NotificationService instead of posting it.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        send(4, "{\"title\":\"T\",\"bright\":{\"bright_remind\":true}}");
        assertEquals(0, shadowOf(notifications).size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void throughMessageActionGoesToTheAppAsIntent() {
        // Type 8 must reach the app only through onMessageIntent, not through the string or
        // message callbacks.
        send(8, "hello");
        assertEquals(Collections.singletonList("intent"), heard);
    }

    @Test
    public void pushIdIsKeptAndHeard() {
        send(16, "PID7");
        // The PushId must be both stored for this package and reported in a single callback.
        assertEquals("PID7", PackageUtils.getPushId(app, app.getPackageName()));
        assertEquals(Collections.singletonList("push id PID7"), heard);
    }

    @Test
    public void pushOffClearsThePushId() {
        // A PushId is stored first, so the empty string read back shows that type 32 cleared it;
        // the null payload adds no extra.
        PackageUtils.savePushId(app, "PID7", app.getPackageName());
        send(32, null);
        assertEquals("", PackageUtils.getPushId(app, app.getPackageName()));
        assertEquals(Collections.singletonList("status true"), heard);
    }

    @Test
    public void clickOnTheNotificationOpensTheAppWithTheMessageParams() throws Exception {
        send(2, new MPushMessage("t1", "Title", "Body", Collections.singletonMap("k", "v")));
        // heard is cleared so that only the click callback is compared below.
        heard.clear();
        // Sending the notification's content intent stands in for the user's tap, and idling the
        // looper lets the click handling run.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The message's params map is expected on the launch intent as extras, so k arrives as a
        // string extra.
        assertEquals("v", opened.getStringExtra("k"));
        assertEquals(Collections.singletonList("clicked {\"k\":\"v\"}"), heard);
    }

    @Test
    public void clickOnAnotherAppsMessageIsDropped() {
        // The payload names another package, so the click must be dropped: no activity starts and
        // no callback is heard.
        send(64, "{\"package\":\"other.app\",\"content\":{\"title\":\"T\",\"content\":\"C\"}}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void switchStatusSetsTheSwitches() {
        // The value object carries both switches: the notification switch goes off and the
        // pass-through switch stays on.
        send(256, "{\"code\":\"\",\"value\":{\"switchNotificationMessage\":false,\"switchThroughMessage\":true}}");
        assertFalse(PackageUtils.isNotificationMessageSwitchOn(app, app.getPackageName()));
        assertTrue(PackageUtils.isThroughMessageSwitchOn(app, app.getPackageName()));
        assertEquals(Collections.singletonList("switches false true"), heard);
    }

    @Test
    public void stringMessageIsHeard() {
        // Type 16384 hands the raw string to the String overload of onMessage.
        send(16384, "plain text");
        assertEquals(Collections.singletonList("string plain text"), heard);
    }

    @Test
    public void passThroughMessageIsHeard() {
        // Type 131072 takes the envelope built by message(), and the callback gets the params
        // object back as JSON text.
        send(131072, message("{\"params\":{\"a\":\"b\"}}"));
        assertEquals(Collections.singletonList("pass-through {\"a\":\"b\"}"), heard);
    }
}
