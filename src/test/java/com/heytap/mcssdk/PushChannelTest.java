/*
 * Drives the push channel's incoming path. Intents are parsed into command or data messages by
 * their type, the command processor turns command results into calls on the app's callbacks, and
 * the broadcast receiver passes data messages to the data-message callback. Work handed to the
 * shared ThreadUtil executor is awaited with drain. PushService is a singleton, so each test
 * clears the callbacks it set before ending.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.heytap.mcssdk.e.CommandMessageProcessor;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.parser.AbstractParser;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The heytap channel: the push service app's intents through the receiver, parsers and processors. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    /**
     * The Robolectric application serves as the context for parsing, and it records the broadcasts
     * that the parser sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An intent of the push service app: every extra's name is hidden (""), its value Base64. */
    private static Intent serviceIntent(String value) {
        // Since every extra shares one name, the single Base64 value is read for each field, which
        // is why one string sets type, code and content alike.
        return new Intent("com.heytap.mcssdk.action.RECEIVE_MESSAGE")
                .putExtra("", Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Queues a countdown on ThreadUtil and waits up to five seconds for it to run. This proves
     * that earlier tasks finished only if the executor runs tasks one at a time, in order.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void parsesIntentsIntoMessagesByType() {
        // Value 4105 is read as the type and, from the same extra, as the code and the content,
        // giving one CommandMode.
        List<BaseMode> command = AbstractParser.parseAll(app, serviceIntent("4105"));
        assertEquals(1, command.size());
        CommandMode mode = (CommandMode) command.get(0);
        assertEquals(4105, mode.getCommandType());
        assertEquals(4105, mode.getCode());
        assertEquals("4105", mode.getContent());

        // With 4103 the parser yields a DataMessage instead; task id and notify id come from the
        // same value, and the command stays at its default of 0.
        List<BaseMode> data = AbstractParser.parseAll(app, serviceIntent("4103"));
        assertEquals(1, data.size());
        DataMessage message = (DataMessage) data.get(0);
        assertEquals("4103", message.getTaskID());
        assertEquals(4103, message.getNotifyID());
        assertEquals(0, message.getMsgCommand());
        // the message parser reports each message to the push service app
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one checked, as earlier parses may have sent their own.
        assertEquals(StatisticUtils.ACTION_STATISTIC, sent.get(sent.size() - 1).getAction());
        assertEquals("4103", sent.get(sent.size() - 1).getStringExtra("taskID"));

        // no type extra: the default type 4096 has no parser; an unknown type neither
        assertTrue(AbstractParser.parseAll(app, new Intent()).isEmpty());
        // 12289 is a type the parser does not map, so the result is an empty list, not null.
        assertTrue(AbstractParser.parseAll(app, serviceIntent("12289")).isEmpty());
        // A null intent gives null rather than an empty list, so callers must handle both.
        assertNull(AbstractParser.parseAll(app, null));
    }

    @Test
    public void deliversCommandResultsToTheAppsCallbacks() throws Exception {
        final List<String> calls = new ArrayList<>();
        PushService service = PushService.getInstance();
        // Each callback appends its name and arguments, so the list shows which callback each
        // command reached, and in what order.
        service.setPushCallback(new ICallBackResultService() {
            public void onRegister(int code, String registerID) { calls.add("register " + code + " " + registerID); }
            public void onUnRegister(int code) { calls.add("unregister " + code); }
            public void onGetPushStatus(int code, int status) { calls.add("status " + code + " " + status); }
            public void onSetPushTime(int code, String pushTime) { calls.add("time " + code + " " + pushTime); }
            public void onGetNotificationStatus(int code, int status) { calls.add("notification " + code + " " + status); }
            public void onError(int code, String message) { calls.add("error " + code + " " + message); }
        });
        service.setPushGetAppNotificationCallBack(new IGetAppNotificationCallBackService() {
            public void onGetAppNotificationSwitch(int code, int status) { calls.add("switch " + code + " " + status); }
        });
        // Clearing the stored id first lets the next assert show that a register with code -1
        // stores nothing.
        service.setRegisterID(null);
        CommandMessageProcessor processor = new CommandMessageProcessor();
        processor.a(app, command(12289, -1, "refused"), null);
        // Delivery runs on ThreadUtil, so the id is checked only after drain.
        drain();
        assertNull(service.getRegisterID());
        // Traced against the expected list: 12289 with code 0 stores reg-1 and calls onRegister;
        // 12306 gives status 0 0; 12318 with "1" reaches the switch callback as status 1; 12290
        // calls onUnRegister; 12287 goes to onError with its code and content.
        processor.a(app, command(12289, 0, "reg-1"), null);
        processor.a(app, command(12306, 0, "x"), null);
        processor.a(app, command(12318, 0, "1"), null);
        processor.a(app, command(12290, 0, null), null);
        processor.a(app, command(12287, 5, "bad"), null);
        drain();
        // Only the register with code 0 changed the stored id.
        assertEquals("reg-1", service.getRegisterID());
        assertEquals(java.util.Arrays.asList("register -1 refused", "register 0 reg-1", "status 0 0",
                "switch 0 1", "unregister 0", "error 5 bad"), calls);
        // Reset because the singleton would otherwise keep this callback for later tests.
        service.setPushCallback(null);
    }

    /**
     * Builds a command as if already parsed, so the processor is tested without intents or Base64.
     */
    private static CommandMode command(int type, int code, String content) {
        CommandMode mode = new CommandMode();
        mode.setCommandType(type);
        mode.setCode(code);
        mode.setContent(content);
        return mode;
    }

    @Test
    public void receiverHandsDataMessagesToTheApp() throws Exception {
        final List<DataMessage> received = new ArrayList<>();
        // The callback is set on the singleton before the broadcast is sent.
        PushService.getInstance().setDataMessageCallBack((Context context, DataMessage message) -> received.add(message));
        app.sendBroadcast(serviceIntent("4103"));
        // Robolectric delivers the broadcast on the main looper only when it is idled; drain then
        // waits for any work the receiver queued on ThreadUtil.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        assertEquals(1, received.size());
        assertEquals("4103", received.get(0).getTaskID());
        PushService.getInstance().setDataMessageCallBack(null);
    }
}
