/*
 * Checks that the update action receiver turns a broadcast's extras into a Handler message.
 * Registered for the empty action, it gets two broadcasts, but only the one carrying a progress
 * extra gives a message, with what 101 and the extras Bundle as obj.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
    @Test
    public void broadcastExtrasReachTheHandler() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns and its fields would be cleared.
                messages.add(Message.obtain(msg));
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // the three actions are hidden names (""): the first branch takes them
        context.registerReceiver(new ActionReceiver(handler), new IntentFilter(""));
        context.sendBroadcast(new Intent("").putExtra("progress", 42));
        context.sendBroadcast(new Intent(""));
        // Broadcasts and handler messages run only when the main looper is idled, so all asserts
        // come after this call.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast with no extras yields no message, so exactly one is expected.
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        assertEquals(42, ((Bundle) messages.get(0).obj).getInt("progress"));
    }
}
