/*
 * Drives the statistics path under Robolectric. A StatsConfig from the builder goes into
 * StatsUploader.initialize, which sets up the StatsManager singleton that each test reads back.
 * Events and counters are recorded through StatsUploader and handled on the manager's executor, so
 * tests wait on that executor before reading the pending counts. Both singletons are cleared
 * before each test so no state carries over. The last tests cover the builder's defaults and the
 * encryption of cached records.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.offlinecache.OfflineMessageCache;
import com.xiaomi.offlinecache.StatsCache;
import com.xiaomi.push.CryptoUtils;
import com.xiaomi.push.ReportFileUtils;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statistics: initialise, record events and counters, the delayed upload jobs, the config builder. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StatsManager manager;

    /**
     * Clears both static singletons by reflection so each test starts as a new process would.
     * Without this, the first test's config and pending records would stay for the next test.
     */
    @Before
    public void freshProcess() throws Exception {
        reset(StatsManager.class, "instance");
        reset(JobScheduler.class, "instance");
    }

    /**
     * Sets a static field to null. The field must exist and be static, or getDeclaredField or set
     * throws and the test fails in setup.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Only the two collection switches are set. The uploader gets fresh caches, and the manager
     * must hold this exact config object.
     */
    private void initialize(boolean events, boolean perf) {
        StatsConfig config = new StatsConfig.StatsConfigBuilder().setEventEnabled(events).setPerfEnabled(perf).build(app);
        StatsUploader.initialize(app, config, new OfflineMessageCache(app), new StatsCache(app));
        manager = StatsManager.getInstance(app);
        assertSame(config, manager.getConfig());
    }

    private void drain() throws Exception {
        // An empty task on the manager's executor is used as a barrier for the records handed to
        // it earlier; get throws TimeoutException after 5 seconds.
        Future<?> done = manager.executor.submit(() -> { });
        done.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void initialiseRunsThePeriodicUploadWhichReportsAnOversizedEventFile() throws Exception {
        File big = new File(app.getExternalFilesDir(null), "big0");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte over 5 MiB. setLength gives the file
            // that size without writing data.
            file.setLength(5 * 1024 * 1024 + 1);
        }
        initialize(true, false);
        // The periodic upload runs on another thread and deletes the file when done, so this polls
        // every 20 ms for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (big.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(big.exists());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast, which is the one the upload sent.
        Intent upload = sent.get(sent.size() - 1);
        assertEquals(ReportFileUtils.ACTION_UPLOAD, upload.getAction());
        JSONObject record = new JSONObject(upload.getStringArrayListExtra(ReportFileUtils.EXTRA_RECORDS).get(0));
        // every key is hidden (""), so the JSON keeps the last value: the event's name, file name and size
        assertTrue(record.getString("").startsWith("big0"));
    }

    @Test
    public void recordedEventsWaitInMemoryUntilTenAreWritten() throws Exception {
        initialize(true, false);
        // Nine events stay in memory. The tenth brings the count to ten, and the pending events
        // are written out, leaving zero.
        for (int i = 0; i < 9; i++) {
            StatsUploader.recordEvent(app, manager.buildEvent("event"));
        }
        drain();
        assertEquals(9, StatsManager.pendingEventCount(manager));
        StatsUploader.recordEvent(app, manager.buildEvent("event"));
        drain();
        assertEquals(0, StatsManager.pendingEventCount(manager));
    }

    @Test
    public void eventsAreNotRecordedWhenCollectionIsOff() throws Exception {
        // With both switches off, neither the event nor the counter reaches the pending stores.
        initialize(false, false);
        StatsUploader.recordEvent(app, manager.buildEvent("event"));
        StatsUploader.recordCounter(app, counter(1, 1));
        drain();
        assertEquals(0, StatsManager.pendingEventCount(manager));
        assertEquals(0, StatsManager.pendingCounterCount(manager));
    }

    /**
     * Every counter built here has the same app id, token, event id and type, so all of them fall
     * under one key; only count and time differ.
     */
    private static StatsCounter counter(long count, long time) {
        StatsCounter counter = new StatsCounter();
        counter.appId = 1000;
        counter.appToken = "token";
        counter.eventId = 7;
        counter.counterType = 2;
        counter.count = count;
        counter.time = time;
        return counter;
    }

    @Test
    public void recordedCountersOfOneKeyAddUpCountAndTime() throws Exception {
        initialize(false, true);
        // The two counters share a key, so they are merged: count 2 + 3 = 5 and time 30 + 12 = 42.
        StatsUploader.recordCounter(app, counter(2, 30));
        StatsUploader.recordCounter(app, counter(3, 12));
        drain();
        // counters groups records by key; the first group must hold just the one summed entry.
        HashMap<String, StatsRecord> entries = manager.counters.values().iterator().next();
        assertEquals(1, entries.size());
        StatsCounter sum = (StatsCounter) entries.values().iterator().next();
        assertEquals(5, sum.count);
        assertEquals(42, sum.time);
        assertEquals(42, sum.toJson().getLong(""));
        // at ten counted the counters go to the files
        StatsUploader.recordCounter(app, counter(5, 1));
        drain();
        assertEquals(0, StatsManager.pendingCounterCount(manager));
    }

    @Test
    public void delayedUploadJobsFlushWhatIsPending() throws Exception {
        // One event and one counter are below the threshold of ten, so they stay pending until the
        // upload jobs, run directly here without their delay, flush both.
        initialize(true, true);
        StatsUploader.recordEvent(app, manager.buildEvent("event"));
        StatsUploader.recordCounter(app, counter(1, 1));
        drain();
        assertEquals(1, StatsManager.pendingEventCount(manager));
        assertEquals(1, StatsManager.pendingCounterCount(manager));
        new EventUploadJob(manager).run();
        new PerfUploadJob(manager).run();
        drain();
        assertEquals(0, StatsManager.pendingEventCount(manager));
        assertEquals(0, StatsManager.pendingCounterCount(manager));
    }

    @Test
    public void configBuilderKeepsDefaultsForWhatIsNotSet() {
        // With nothing set, collection is on overall, events and perf are off, maxSize is 1 MiB
        // (1,048,576) and the event interval is 86400 s, one day.
        StatsConfig defaults = new StatsConfig.StatsConfigBuilder().build(app);
        assertTrue(defaults.enabled);
        assertFalse(defaults.eventEnabled);
        assertFalse(defaults.perfEnabled);
        assertEquals(1024 * 1024, defaults.maxSize);
        assertEquals(86400L, defaults.eventIntervalSec);
        assertTrue(defaults.toString().contains(app.getPackageName()));

        // Builder setters and its public fields can be mixed. A maxSize of 0 is kept as set and
        // not replaced by the default.
        StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder().setEnabled(false).setEventEnabled(true);
        builder.perfIntervalSec = 3600;
        builder.maxSize = 0;
        StatsConfig config = builder.build(app);
        assertFalse(config.enabled);
        assertTrue(config.eventEnabled);
        assertEquals(3600, config.perfIntervalSec);
        assertEquals(0, config.maxSize);
    }

    @Test
    public void eachCachedRecordIsEncryptedUnderItsOwnIv() throws Exception {
        // The same key and plain text give two different cipher texts, so each call uses a fresh
        // IV. Decrypt takes only the key and the bytes, yet returns the plain text, so the IV is
        // carried inside the cipher text.
        byte[] key = ReportFileUtils.keyToBytes(ReportFileUtils.getKeyString(app));
        byte[] first = CryptoUtils.encrypt(key, "record".getBytes());
        assertFalse(Arrays.equals(first, CryptoUtils.encrypt(key, "record".getBytes())));
        assertEquals("record", new String(CryptoUtils.decrypt(key, first)));
    }
}
