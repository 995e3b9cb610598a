/*
 * Buffers counter statistics in memory, keyed first by app id plus token and then by the key from
 * StatsFiles.encodeKey, and adds repeated counts and times together. persist writes each app's
 * buffered counters into a numbered file under the app's external files directory, then empties
 * the buffer. sendFiles separately moves cached report files, reads each one's entries, deletes it
 * and uploads the entries. setCache must supply the map before addRecord or persist do anything,
 * because both return early while it is null.
 */
package com.xiaomi.offlinecache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.ReportFileUtils;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsRecord;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StatsCache implements CacheStore {
    /**
     * Outer key is app id, a decoded separator and app token; inner key is StatsFiles.encodeKey of
     * the counter. The map comes from setCache and stays null until then.
     */
    private HashMap<String, HashMap<String, StatsRecord>> cache;
    public Context context;

    public StatsCache(Context context) {
        this.context = context;
    }

    @Override
    public final void sendFiles() {
        String fromPostfix = StringDecoder._se_v1("").intern();
        String toPostfix = StringDecoder._se_v1("").intern();
        // The files are moved using the two decoded suffixes, and the listing below then looks
        // only for the second one.
        ReportFileUtils.moveCacheFiles(this.context, fromPostfix, toPostfix);

        // 逐个读取文件中的记录，删除文件后上传
        File[] files = ReportFileUtils.listCacheFiles(this.context, toPostfix);
        // Each file is deleted right after its entries are read and before they are uploaded, so
        // one call handles a file only once.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    List<String> entries = StatsFiles.readEntries(file.getAbsolutePath());
                    file.delete();
                    upload(entries);
                }
            }
        }

    }

    @Override
    public final void addRecord(StatsRecord record) {
        // Only StatsCounter records are buffered; any other record type is ignored without
        // logging.
        if (!(record instanceof StatsCounter)) {
            return;
        }
        if (cache == null) {
            return;
        }

        StatsCounter counter = (StatsCounter)record;
        String key = String.valueOf(counter.appId) + StringDecoder._se_v1("").intern() + counter.appToken;
        String entryKey = StatsFiles.encodeKey(counter);

        HashMap<String, StatsRecord> entries = cache.get(key);
        if (entries == null) {
            entries = new HashMap<String, StatsRecord>();
        }

        // When the same counter key is already buffered, the incoming counter absorbs it and
        // replaces it: stored count 3 and time 10 plus incoming count 2 and time 5 leaves the new
        // object holding 5 and 15.
        StatsCounter oldCounter = (StatsCounter)entries.get(entryKey);
        if (oldCounter != null) {
            counter.count = counter.count + oldCounter.count;
            counter.time = counter.time + oldCounter.time;
        }

        entries.put(entryKey, counter);
        // Putting the inner map back is what registers a newly created one; for an existing map it
        // is a no-op.
        cache.put(key, entries);
    }

    @Override
    public final void setCache(HashMap<String, HashMap<String, StatsRecord>> stringHashMapHashMap) {
        this.cache = stringHashMapHashMap;
    }

    public void upload(List<String> entries){
        ReportFileUtils.sendRecords(context,entries);
    }

    @Override
    public final void persist() {
        if (cache == null) {
            return;
        }
        if (cache.size() > 0) {
            Set<String> keys = cache.keySet();
            for (String key : keys) {
                HashMap<String, StatsRecord> entries = cache.get(key);
                if (entries != null && entries.size() > 0) {
                    Collection<StatsRecord> encodeRecords = entries.values();
                    StatsRecord[] records = new StatsRecord[entries.size()];
                    encodeRecords.toArray(records);

                    // 更新文件
                    String baseName = "";
                    // addRecord groups records by app id and token, so any record in this inner
                    // map gives the file name; when the id is not positive or the token is empty,
                    // baseName stays empty.
                    StatsRecord first = records[0];
                    int appId = first.appId;
                    String appToken = first.appToken;
                    if (appId > 0 && !TextUtils.isEmpty(appToken)) {
                        baseName = String.valueOf(appId) + StringDecoder._se_v1("").intern() + appToken;
                    }
                    String baseDir = StringDecoder._se_v1("").intern();
                    String filename = null;
                    File base = this.context.getExternalFilesDir(baseDir );
                    // getExternalFilesDir returns null when external storage is unavailable;
                    // filename then stays null and this app's records are not written.
                    if (base == null) {
                        PushLog.warn(StringDecoder._se_v1("").intern());
                    } else {
                        if (!base.exists()) {
                            base.mkdirs();
                        }
                        File baseFile = new File(base, baseName);
                        filename = baseFile.getAbsolutePath();
                    }
                    String finalFilename = null;
                    if (!TextUtils.isEmpty(filename)) {
                        // 依次检查带序号的文件，使用第一个可用的文件
                        int MAX_FILE = 20;
                        // Tries the path with suffixes 0 to 19 appended and takes the first that
                        // canWrite accepts. If none is accepted, this app's records are not
                        // written and are lost when the cache is cleared.
                        for (int count = 0; count < MAX_FILE; ++count) {
                            String rParamFilePath = filename + count;
                            boolean needReuse = ReportFileUtils.canWrite(this.context, rParamFilePath);
                            if (needReuse) {
                                finalFilename = rParamFilePath;
                                break;
                            }
                        }
                    }
                    // 将统计更新到文件
                    if (!TextUtils.isEmpty(finalFilename)) {
                        StatsFiles.mergeRecords(finalFilename, records);
                    }
                }
            }
        }

        // The buffer is emptied whether or not each write succeeded, so later addRecord calls
        // start a fresh count.
        cache.clear();
    }
}
