/*
 * Plays the push service with a main-looper Handler behind a Messenger, which Robolectric returns
 * when PushService is bound. Lines written before setup are held in a UserLogBuffer and passed to
 * the logger once setup runs. The service answers the client's messages with what 1 by replying to
 * msg.replyTo with what 2, carrying one line. Idling the main looper runs the bind callback and
 * this exchange.
 */
package com.igexin.base.log.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.igexin.sdk.PushService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relay binds the push service, registers its messenger and hands the service's log lines to the app's logger. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceClientTest {
    @Test
    public void relaysBufferedAndServiceLinesToTheAppLogger() {
        Application app = RuntimeEnvironment.getApplication();
        Handler service = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 1 get an answer. The reply goes back through the
                // sender's replyTo messenger.
                if (msg.what == 1) {
                    Message reply = Message.obtain(null, 2);
                    Bundle data = new Bundle();
                    data.putString("", "xy");
                    reply.setData(data);
                    try {
                        msg.replyTo.send(reply);
                    } catch (RemoteException e) {
                        // Rethrown as an AssertionError so a failed send fails the test instead of
                        // being lost.
                        throw new AssertionError(e);
                    }
                }
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                new Messenger(service).getBinder());
        List<String> lines = new ArrayList<>();
        LogServiceClient client = LogServiceClient.getInstance();
        // The buffer must be in place before writeLog, so that "ab" is held until setup attaches
        // the logger.
        client.logSink = new UserLogBuffer();
        client.writeLog("ab");
        client.setup(app, lines::add);
        // Runs the queued service connection and the handler's reply on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // the separator is a hidden string (""), so lines are split into single characters
        assertEquals("a", lines.get(0));
        assertEquals("b", lines.get(1));
        // The service's line comes last. Checking the final two entries avoids depending on
        // anything logged between the buffered and service lines.
        assertEquals("x", lines.get(lines.size() - 2));
        assertEquals("y", lines.get(lines.size() - 1));
    }
}
