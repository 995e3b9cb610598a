/*
 * Wires a stats config and the two uploaders into the StatsManager singleton and hands recording
 * work to its executor. initialize must run first, with non-null uploaders: it shares the
 * manager's pending maps with them and starts periodic uploads in the main process only.
 * recordEvent and recordCounter drop null input and anything whose collection switch is off.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.ProcessUtils;
import com.xiaomi.offlinecache.CacheStore;
import com.xiaomi.offlinecache.MessageCache;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsEvent;

/**
 * Entry point for stats initialization and recording.
 *
 */
public final class StatsUploader {

    public static void initialize(Context context, StatsConfig config, MessageCache eventUploader, CacheStore perfUploader) {
        // Logs the caller's process id and thread id.
        PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(android.os.Process.myPid()).append(StringDecoder._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        StatsManager manager = StatsManager.getInstance(context);
        manager.config = config;
        manager.eventUploader = eventUploader;
        manager.perfUploader = perfUploader;
        // Both uploaders work on the manager's own maps, which queueEvent and queueCounter count
        // to decide when to flush.
        eventUploader.setPendingMessages(manager.pendingEvents);
        perfUploader.setCache(manager.counters);
        // schedule perf/event upload only when ProcessUtils.isMainProcess(context) holds
        if (ProcessUtils.isMainProcess(context)) {
            PushLog.log("");
            StatsManager.getInstance(manager.context).scheduleEventUpload();
            StatsManager.getInstance(manager.context).schedulePerfUpload();
        }
    }

    public static void recordEvent(Context context, StatsEvent event) {
        if (event != null) {
            StatsManager manager = StatsManager.getInstance(context);
            if (manager.getConfig().eventEnabled) {
                // Queued on the single-thread executor, so records are processed in call order,
                // off the calling thread.
                manager.executor.execute(new EventRecordJob(manager, event));
            }
        }
    }

    public static void recordCounter(Context context, StatsCounter counter) {
        if (counter != null) {
            StatsManager manager = StatsManager.getInstance(context);
            if (manager.getConfig().perfEnabled) {
                manager.executor.execute(new CounterRecordJob(manager, counter));
            }
        }
    }
}
