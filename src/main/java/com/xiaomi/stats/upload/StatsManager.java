/*
 * Singleton that collects stats events and counters and decides when they are flushed. Pending
 * records live in two maps that StatsUploader.initialize hands to the uploaders. queueEvent and
 * queueCounter add a record, then flush at once when ten or more are pending, or otherwise
 * schedule a delayed upload job. scheduleEventUpload and schedulePerfUpload register periodic
 * uploads with JobScheduler. The static helpers let the job classes in this package reach the
 * private counting and upload methods.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.RandomIdGenerator;
import com.xiaomi.push.PeriodicEventUpload;
import com.xiaomi.push.PeriodicPerfUpload;
import com.xiaomi.push.AppInfo;
import com.xiaomi.push.TimePreferences;
import com.xiaomi.push.DeviceUtils;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.offlinecache.CacheStore;
import com.xiaomi.offlinecache.MessageCache;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;
import com.xiaomi.stats.model.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {

    private static volatile StatsManager instance = null;
    /**
     * Delay passed to JobScheduler for deferred upload jobs: 30 when the DeviceUtils check holds,
     * otherwise 10, fixed when the class loads.
     */
    private final static int retryDelay = DeviceUtils.isXiaomiDevice() ? 30 : 10;
    public StatsConfig config;
    public String channel;
    public Context context;
    /**
     * A single worker thread, so record jobs and upload runnables run one at a time in submission
     * order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    // cache pending stats
    public HashMap<String, HashMap<String, StatsRecord>> counters = new HashMap<String, HashMap<String, StatsRecord>>();
    /**
     * Both maps are handed to the uploaders by StatsUploader.initialize. Events are grouped in
     * lists under a string key, and counters sit in a two-level map of string keys.
     */
    public HashMap<String, ArrayList<StatsRecord>> pendingEvents = new HashMap<String, ArrayList<StatsRecord>>();

    // event/perf uploader
    public MessageCache eventUploader;
    public CacheStore perfUploader;

    private StatsManager(Context context) {
        this.context = context;
    }

    public static int pendingEventCount(StatsManager manager) {
        return manager.countPendingEvents();
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }

        return instance;
    }

    public static void queueEvent(StatsManager manager, StatsEvent event) {
        // If no event uploader has been set, the event is dropped.
        if (manager.eventUploader != null) {
            manager.eventUploader.addMessage(event);
            // 如果到达批量上传条数就直接上传
            if (manager.countPendingEvents() >= 10) {
                // For example, nine pending plus this one makes ten, so everything is flushed now
                // and the pending delayed job, found by its string id, is cancelled; below ten, a
                // fresh EventUploadJob is scheduled on each call.
                manager.uploadEvents();
                JobScheduler.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
            } else {
                manager.scheduleJob(new EventUploadJob(manager), retryDelay);
            }
        }
    }

    public static void queueCounter(StatsManager manager, StatsCounter counter) {
        if (manager.perfUploader != null) {
            manager.perfUploader.addRecord(counter);
            // Same rule as queueEvent, but the total is the sum of the counters' count values, not
            // the number of records.
            if (manager.countPendingCounters() >= 10) {
                manager.uploadPerf();
                JobScheduler.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
            } else {
                manager.scheduleJob(new PerfUploadJob(manager), retryDelay);
            }
        }
    }

    private void scheduleJob(JobScheduler.Job task, int delay) {
        JobScheduler.getInstance(this.context).schedule(task, delay);
    }

    public static void triggerEventUpload(StatsManager manager) {
        manager.uploadEvents();
    }

    public static ExecutorService getExecutor(StatsManager manager) {
        return manager.executor;
    }

    public static int pendingCounterCount(StatsManager manager) {
        return manager.countPendingCounters();
    }

    public static void triggerPerfUpload(StatsManager manager) {
        manager.uploadPerf();
    }

    /**
     * Synchronized so concurrent first calls build only one default config. The default has both
     * event and perf collection off, so recording is skipped until initialize supplies a config
     * that turns them on.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder()
                    .setEnabled(true);
            builder.packageName = AppInfo.getPackageName(context);
            // max size is 1M
            builder.maxSize = 1024 * 1024;
            builder.setEventEnabled(false);
            builder.eventIntervalSec = 86400L;
            builder.setPerfEnabled(false);
            builder.perfIntervalSec = 86400L;
            this.config = builder.build(context);
        }

        return this.config;
    }

    /**
     * Fills a new event with fixed type, app and SDK ids and token, the current time in
     * milliseconds, an id from RandomIdGenerator.generate(6), the context's package name and the
     * current channel.
     */
    public final StatsEvent buildEvent(String name) {
        StatsEvent event = new StatsEvent();
        event.eventName = name;
        event.timestamp = System.currentTimeMillis();
        event.eventType = 5001;
        event.eventId = RandomIdGenerator.generate(6);
        event.appId = 1000;
        event.sdkId = 1001;
        event.appToken = StringDecoder._se_v1("").intern();
        event.packageName = context.getPackageName();
        event.channel = channel;
        return event;
    }

    /**
     * Schedule periodic event upload
     */
    public final void scheduleEventUpload() {
        if (!StatsManager.getInstance(this.context).getConfig().eventEnabled) {
            return;
        }

        PeriodicEventUpload job = new PeriodicEventUpload(this.context);
        int interval = (int) StatsManager.getInstance(this.context).getConfig().eventIntervalSec;
        // Intervals under 1800 are raised to it; for example, 600 becomes 1800, while the default
        // 86400 stays.
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTs = TimePreferences.getInstance(this.context).getTime(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long now = System.currentTimeMillis();
        // 上次发送时间超出最短发送间隔,则另行安排一次发送,不与当前定时任务同步
        if (now - lastTs > interval * 1000) {
            // The interval is in seconds and the times are in milliseconds. With 86400, a last
            // upload more than 86,400,000 ms ago triggers a one-off DelayedEventUpload with delay
            // 10.
            JobScheduler.getInstance(this.context).schedule(new DelayedEventUpload(this, job), 10);
        }
        // The class lock keeps concurrent scheduling calls from interleaving. If schedulePeriodic
        // returns false, the job registered under the string id is cancelled and the new job is
        // registered once more.
        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(job, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(job, interval, 0);
            }
        }
    }

    public final void schedulePerfUpload() {
        // Mirrors scheduleEventUpload for perf uploads, using perfIntervalSec, the same 1800 floor
        // and a one-off DelayedPerfUpload with delay 15.
        if (!StatsManager.getInstance(this.context).getConfig().perfEnabled) {
            return;
        }

        PeriodicPerfUpload job = new PeriodicPerfUpload(this.context);
        int interval = (int) StatsManager.getInstance(this.context).getConfig().perfIntervalSec;
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTs = TimePreferences.getInstance(this.context).getTime(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long now = System.currentTimeMillis();
        // 上次发送时间超出最短发送间隔,则另行安排一次发送,不与当前定时任务同步
        if (now - lastTs > interval * 1000) {
            JobScheduler.getInstance(this.context).schedule(new DelayedPerfUpload(this, job), 15);
        }
        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(job, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(job, interval, 0);
            }
        }
    }

    /**
     * Upload all cached records
     */
    private void uploadEvents() {
        // Any exception, including one from calling before an uploader is set, is logged with its
        // message and not rethrown, so callers on the executor or scheduler keep running.
        try {
            this.eventUploader.flushAll();
        } catch (Exception e) {
            PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    private void uploadPerf() {
        try {
            this.perfUploader.persist();
        } catch (Exception e) {
            PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Adds up the sizes of all event lists; a null map or a null list counts as zero.
     */
    private int countPendingEvents() {
        int count = 0;
        if (this.pendingEvents != null) {
            for (String key : this.pendingEvents.keySet()) {
                ArrayList<StatsRecord> events = this.pendingEvents.get(key);
                count += (events != null ? events.size() : 0);
            }
        }

        return count;
    }

    /**
     * Sums the count fields of StatsCounter records across both map levels, skipping null inner
     * maps and other record types. For example, counts of 4 and 7 give 11, which crosses the
     * threshold of ten.
     */
    private int countPendingCounters() {
        int count = 0;
        if (this.counters != null) {
            for (String type : this.counters.keySet()) {
                HashMap<String, StatsRecord> counter = this.counters.get(type);
                if (counter == null) {
                    continue;
                }

                for (String name : counter.keySet()) {
                    StatsRecord record = counter.get(name);
                    if (!(record instanceof StatsCounter)) {
                        continue;
                    }

                    count += ((StatsCounter) record).count;
                }
            }
        }

        return count;
    }
}
