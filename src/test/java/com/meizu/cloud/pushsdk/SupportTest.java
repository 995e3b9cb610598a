/*
 * Robolectric tests for the helpers under the push channel: executors, reflective method calls,
 * the alarm timer, the message filter, parcelable models, zip extraction, resource lookup, image
 * decoding and saving, log upload and HTTP client setup. Each test builds its inputs directly and
 * checks the result against Robolectric's shadows of the Android framework. File tests write only
 * into the per-test temporary folder. The upload test points NetworkClient at a local PushServer
 * and resets the base URL in a finally block, so a failure there does not redirect later tests.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.connection.ConnectionHelper;
import com.meizu.cloud.pushsdk.executor.BackgroundExecutor;
import com.meizu.cloud.pushsdk.executor.SingleThreadExecutor;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.MessageFilter;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.handler.model.PushTaskInfo;
import com.meizu.cloud.pushsdk.handler.model.StrategyConfig;
import com.meizu.cloud.pushsdk.http.PushHttpClient;
import com.meizu.cloud.pushsdk.image.ImageUtils;
import com.meizu.cloud.pushsdk.image.ResponseCloser;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.notification.unzip.ResourceLookup;
import com.meizu.cloud.pushsdk.notification.unzip.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.MethodInvoker;
import com.meizu.cloud.pushsdk.util.LogUploader;
import com.meizu.cloud.server.PushServer;
import com.pushsdk.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The helpers the push channel rests on. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the zip, output and
     * image files never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for every test, so this field is read again for each test from
     * Robolectric's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void executorsRunOffTheCallerThreadWithTheirPriority() throws Exception {
        // Filled in by the background task and read only after the latch has opened.
        final AtomicReference<Thread> ran = new AtomicReference<>();
        // The count is two, one for each executor. await returns true only if both tasks finish
        // within five seconds.
        final CountDownLatch done = new CountDownLatch(2);
        Runnable record = new Runnable() {
            @Override
            public void run() {
                ran.set(Thread.currentThread());
                done.countDown();
            }
        };
        // This task only records its thread; the identity check after the latch shows it did not
        // run inline on the test thread.
        BackgroundExecutor.getInstance().execute(record);
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A failed assertion here is thrown on the worker thread, not the test thread. The
                // test still fails, because the latch never reaches zero and await returns false.
                assertEquals(Thread.MAX_PRIORITY, Thread.currentThread().getPriority());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ran.get());
    }

    /**
     * A public static overload that MethodInvoker must pick by the runtime argument type: "ab"
     * gives "abab".
     */
    public static String twice(String text) {
        return text + text;
    }

    /**
     * The Integer overload: 3 is autoboxed, so the call resolves here and returns 6.
     */
    public static Integer twice(Integer number) {
        return number * 2;
    }

    /**
     * Private, and its parameter type differs from the argument's type. The test reaches it only
     * by naming String.class explicitly.
     */
    private static String thrice(CharSequence text) {
        return text.toString() + text + text;
    }

    @Test
    public void methodInvokerFindsEachOverloadByItsArguments() {
        // One holder serves every invoker below. Each call builds a new MethodInvoker for its
        // name.
        ClassHolder holder = new ClassHolder(SupportTest.class);
        assertEquals("abab", new MethodInvoker(holder, "twice").invokeStatic("ab").value);
        assertEquals(Integer.valueOf(6), new MethodInvoker(holder, "twice").invokeStatic(3).value);
        // An unknown method name is reported through success == false rather than an exception.
        assertFalse(new MethodInvoker(holder, "absent").invokeStatic(3).success);
        // given types find a private method, and one whose parameter is a supertype of the type given
        assertEquals("ababab", new MethodInvoker(holder, "thrice", String.class).invokeStatic("ab").value);
    }

    @Test
    public void alarmTimerRunsItsCallbackOnTheAlarmBroadcast() {
        // One flag per timer, so the test can show that a broadcast reaches only the timer it
        // belongs to.
        final boolean[] ran = new boolean[2];
        AlarmTimer timer = new AlarmTimer(app, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, 1000);
        // A second timer with the same delay. It must not react to the first timer's action.
        AlarmTimer other = new AlarmTimer(app, () -> ran[1] = true, 1000);
        // the alarm service's name is hidden (""), so no AlarmManager comes back to set the alarm on
        assertThrows(NullPointerException.class, timer::start);
        assertThrows(NullPointerException.class, other::start);
        // each timer listens for its own action: the first one's broadcast runs its callback alone
        String action = null;
        // Keeps the first AlarmReceiver found in Robolectric's list of registered receivers; the
        // null check stops later matches from replacing it. getAction(0) reads that filter's first
        // action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (action == null && wrapper.broadcastReceiver instanceof AlarmTimer.AlarmReceiver) {
                action = wrapper.intentFilter.getAction(0);
            }
        }
        app.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so it must be idled before the flags are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertFalse(ran[1]);

        // a cancelled timer can be started again (it gets as far as the missing AlarmManager)
        AlarmTimer cancelled = new AlarmTimer(app, () -> { }, 1000);
        assertThrows(NullPointerException.class, cancelled::start);
        cancelled.cancel();
        assertThrows(NullPointerException.class, cancelled::start);
    }

    @Test
    public void filterRuleMatchesOnTitleContentAndTask() {
        // every rule key is hidden (""), so one value stands for deadline, task, title, content, type and extra
        String rule = "{\"\":2147483647}";
        // The title contains the rule's number as a prefix and the content as a suffix. The two
        // messages therefore differ only in their task id.
        String content = "{\"title\":\"x2147483647\",\"content\":\"2147483647y\"}";
        // The fifth argument is the task id. It equals the rule's number here and is "t1" in
        // otherTask, and that difference alone decides the two results.
        MessageV3 matching = MessageV3.parse("p", "p", null, "d", "2147483647", null, content, null, 0);
        MessageV3 otherTask = MessageV3.parse("p", "p", null, "d", "t1", null, content, null, 0);
        assertTrue(MessageFilter.isMessageMatched(rule, matching));
        assertFalse(MessageFilter.isMessageMatched(rule, otherTask));
        // A rule value of 5 appears in neither the task id, the title nor the content, so the
        // message is rejected.
        assertFalse(MessageFilter.isMessageMatched("{\"\":5}", matching));
    }

    @Test
    public void messageRecordCrossesAParcel() {
        // The nested params object must end up in getParamsMap, which the last assertion reads
        // back after the parcel round trip.
        MessageV3 message = MessageParser.parse("{\"package\":\"p\",\"task_id\":\"t1\",\"content\":{\"title\":\"T\",\"params\":{\"k\":\"v\"}}}");
        MessageRecord record = new MessageRecord(message);
        // A non-default retry count, so the assertion proves that retries are written to the
        // parcel and not reset.
        record.setRetries(2);
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading. Without this, createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        MessageRecord back = MessageRecord.CREATOR.createFromParcel(parcel);
        assertEquals(2, back.getRetries());
        assertEquals("T", back.getMessage().getTitle());
        assertEquals("t1", back.getMessage().getTaskId());
        assertEquals("v", back.getMessage().getParamsMap().get("k"));
    }

    @Test
    public void zipExtractorRefusesEveryEntryAndDropsTheZip() throws Exception {
        // A real zip with a single entry under a subdirectory, written inside the temporary
        // folder.
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
        }
        File target = folder.newFolder("out");
        // the unsafe-name check looks for a hidden ("") part, which every name contains
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).extract());
        // The archive is deleted even though extraction failed, and no entry reaches the target
        // directory.
        assertFalse(zip.exists());
        assertFalse(new File(target, "res/a.txt").exists());
    }

    @Test
    public void resourceIdsAreLookedUpByName() {
        // A name that exists resolves to its generated R id; an unknown name gives 0, as
        // Resources.getIdentifier does.
        assertEquals(R.string.app_name, ResourceLookup.getInstance(app).getIdentifier(app, "app_name", "string"));
        assertEquals(0, ResourceLookup.getInstance(app).getIdentifier(app, "absent", "string"));
    }

    @Test
    public void bitmapIsDecodedFromAResponseAndScaledDown() throws Exception {
        // The test expects a sample size of 4 when a 400×400 image is decoded for a 100×100
        // target.
        assertEquals(4, ImageUtils.calculateInSampleSize(400, 400, 100, 100));
        // A 40×20 source, encoded as lossless PNG, so the decoded width can be compared exactly.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Width and height limits of 0 leave the image at its full 40-pixel width.
        HttpRequest<Bitmap> full = ImageUtils.loadBitmap(new Response(200, new ByteArrayInputStream(png.toByteArray())),
                0, 0, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
        assertEquals(40, full.getResult().getWidth());
        // A width limit of 20 with no height limit gives a bitmap 20 pixels wide.
        HttpRequest<Bitmap> scaled = ImageUtils.loadBitmap(new Response(200, new ByteArrayInputStream(png.toByteArray())),
                20, 0, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
        assertEquals(20, scaled.getResult().getWidth());
    }

    @Test
    public void responseIsSavedToAFileAndClosed() throws Exception {
        byte[] body = {1, 2, 3};
        // The img directory does not exist yet; the read below shows that saveToFile creates it.
        File dir = new File(folder.getRoot(), "img");
        ImageUtils.saveToFile(new Response(200, new ByteArrayInputStream(body)), dir.getPath(), "a.bin");
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        final boolean[] closed = new boolean[1];
        // The body's close is overridden to set a flag. This shows that closeResponse closes the
        // response's stream.
        Response response = new Response(200, new ByteArrayInputStream(body) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // NetworkClient.get("x").build() only supplies the request argument that closeResponse
        // takes alongside the response.
        ResponseCloser.closeResponse(response, NetworkClient.get("x").build());
        assertTrue(closed[0]);
    }

    @Test
    public void modelsCrossAParcel() {
        // the task info's keys are hidden (""): the notification id is read from {"": id}
        PushTaskInfo info = new PushTaskInfo("{\"\":7}", "app1", "{\"\":{}}", "tag", "cat");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Both models go into one parcel and must be read back in the same order they were
        // written.
        new StrategyConfig("{\"\":3}", "type", "value", "param").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PushTaskInfo infoBack = PushTaskInfo.CREATOR.createFromParcel(parcel);
        // The status comes back as 7 and the task id as the second constructor argument, both read
        // from the restored object.
        assertEquals(7, infoBack.getStatus());
        assertEquals("app1", infoBack.getTaskId());
        assertEquals("tag", infoBack.getPayload().getExtras().getTag());
        StrategyConfig strategyBack = StrategyConfig.CREATOR.createFromParcel(parcel);
        assertEquals(3, strategyBack.getVersion());
        // The restored params print as type, value and param joined by slashes.
        assertEquals("type/value/param", strategyBack.getParams().toString());
    }

    @Test
    public void trackerSendsReportsOnceTheDeviceIsOnline() throws Exception {
        // Uploads from LogUploader reach this local server once the base URL points at it.
        PushServer server = new PushServer();
        NetworkClient.setBaseUrl(server.url());
        try {
            LogUploader.uploadArrived(app, "p", "d", "tracked", "s", "1", 0);
            // Checked right after the call: no event has reached the server yet, so the report is
            // held until the connectivity broadcast below.
            assertTrue(server.events().isEmpty());
            // the connectivity action is hidden (""): the tracker's receiver listens for it
            app.sendBroadcast(new Intent(""));
            shadowOf(Looper.getMainLooper()).idle();
            // The upload runs asynchronously, so the server is polled up to 100 times at 50 ms
            // intervals, about five seconds, before the final assertion.
            for (int i = 0; i < 100 && !server.events().toString().contains("\"task_id\":\"tracked\""); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.events().toString().contains("\"task_id\":\"tracked\""));
            // Compares references: both factory methods must hand back the same ConnectionHelper
            // instance.
            assertTrue(ConnectionHelper.getInstanceWithConfig(app, true) == ConnectionHelper.getInstance(app, null, null));
        } finally {
            server.stop();
            NetworkClient.setBaseUrl(null);
        }
    }

    @Test
    public void encryptedClientKeySetupStopsOnItsHiddenPreferenceKeys() {
        // the cached key version is read with a hidden key and default (""), which is no number
        assertThrows(NumberFormatException.class, () -> PushHttpClient.getInstance(app));
        // a version cached under that key is also read back as the last-update time (same hidden key)
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "1234").commit();
        assertThrows(ClassCastException.class, () -> PushHttpClient.getInstance(app));
    }
}
