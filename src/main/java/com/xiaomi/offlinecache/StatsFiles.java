/*
 * Keeps counter statistics in plain text files with one line per counter: an encoded key, a
 * separator, then count and time joined by another separator. mergeRecords loads a file into a
 * map, adds the incoming counts and times, and rewrites the whole file. readEntries parses such a
 * file back into StatsCounter objects and returns their JSON strings. Both methods hold an
 * exclusive FileChannel lock on a companion file (the base path plus a lock suffix) while they
 * touch the data file, so a merge and a read on the same path do not interleave. Failures are
 * logged and never rethrown.
 */
package com.xiaomi.offlinecache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.IoHelper;
import com.xiaomi.stats.model.StatsCounter;
import com.xiaomi.stats.model.StatsRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class StatsFiles {

    /**
     * 读取指定文件中的所有记录，读取完成后删除锁文件
     * @return 记录对应的字符串列表
     */
    public static List<String> readEntries(String baseFilename) {
        // An empty list comes back when the path is empty or the file is missing; after an
        // exception, entries parsed up to that point are still returned.
        List<String> entries = new ArrayList<String>();
        if (!TextUtils.isEmpty(baseFilename)) {
            File baseFile = new File(baseFilename);
            if (baseFile.exists()) {
                // 获取文件锁
                FileLock filelock = null;
                RandomAccessFile f = null;
                File lockFile = null;
                BufferedReader reader = null;
                try {
                    String lockPostfix = StringDecoder._se_v1("").intern();
                    lockFile = new File(baseFilename + lockPostfix);
                    IoHelper.prepareFile(lockFile);
                    String openMode = StringDecoder._se_v1("").intern();
                    f = new RandomAccessFile(lockFile, openMode);
                    FileChannel fl = f.getChannel();
                    // lock() blocks until no other process holds the lock. A second overlapping
                    // lock from this same process throws OverlappingFileLockException instead, and
                    // the catch below logs it.
                    filelock = fl.lock();

                    reader = new BufferedReader(new FileReader(baseFilename));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        String separator = StringDecoder._se_v1("").intern();
                        // Lines without two non-empty fields, such as blank or truncated lines,
                        // are skipped.
                        String[] items = line.split(separator);
                        if (items == null || items.length < 2
                                || TextUtils.isEmpty(items[0])
                                || TextUtils.isEmpty(items[1])) {
                            continue;
                        }

                        StatsCounter counter = StatsFiles.parseKey(items[0]);
                        String items1 = items[1];
                        if (counter != null) {
                            // parseValues gives null only on a parse failure, which drops the
                            // line. A value with fewer than two parts yields count 0 and time 0,
                            // and that line is still returned.
                            long[] values = StatsFiles.parseValues(items1);
                            if (values != null) {
                                counter.count = values[0];
                                counter.time = values[1];
                            } else {
                                counter = null;
                            }
                        }

                        if (counter != null) {
                            entries.add(counter.toJsonString());
                        }
                    }
                } catch (Exception e) {
                    PushLog.log(e);
                } finally {
                    if (filelock != null && filelock.isValid()) {
                        try {
                            filelock.release();
                        } catch (IOException e) {
                            PushLog.log(e);
                        }
                    }

                    IoHelper.closeQuietly(f);
                    IoHelper.closeQuietly(reader);
                    if (lockFile != null) {
                        // The lock file is deleted only after the lock is released and the channel
                        // is closed, so the next caller recreates it.
                        lockFile.delete();
                    }
                }

            }
        }

        return entries;
    }

    /**
     * 批量追加或者更新底层文件中的计数和时长数据
     * @param baseFilename 目标文件
     * @param records 更新所需数据
     */
    public static void mergeRecords(String baseFilename, StatsRecord[] records) {
        if (records.length <= 0 || TextUtils.isEmpty(baseFilename)) {
            return;
        }

        RandomAccessFile raf = null;
        FileLock filelock = null;
        try {
            String lockPostfix = StringDecoder._se_v1("").intern();
            File baseFile = new File(baseFilename + lockPostfix);
            IoHelper.prepareFile(baseFile);

            String mode = StringDecoder._se_v1("").intern();
            raf = new RandomAccessFile(baseFile, mode);
            FileChannel fl = raf.getChannel();
            filelock = fl.lock();

            // 这里只读,不写回去
            HashMap<String, String> keyValuesMap = readMap(baseFilename);
            // 写回去
            for (StatsRecord record : records) {
                if (record != null) {
                    String key = StatsFiles.encodeKey((StatsCounter)record);
                    long counter = ((StatsCounter)record).count;
                    long time = ((StatsCounter)record).time;
                    // Records with an empty key, a count of zero or less, or a negative time are
                    // left out, and so is any matching line already in the file.
                    if (TextUtils.isEmpty(key) || counter <= 0 || time < 0) {
                        continue;
                    }
                    String value = keyValuesMap.get(key);
                    boolean isEmptyValue = (TextUtils.isEmpty(value));
                    String separator = StringDecoder._se_v1("").intern();
                    String newValue = null;
                    // With stored value "3<sep>10" and a record of count 2 and time 5, the new
                    // value is "5<sep>15". A stored value that cannot be parsed, or has no
                    // positive count, is replaced by the record's own numbers.
                    if (isEmptyValue) {
                        newValue = counter + separator + time;
                    } else {
                        long[] values = parseValues(value);
                        if (values != null && values[0] > 0 && values[1] >= 0) {
                            long newCounter = counter + values[0];
                            long newTime = time + values[1];
                            newValue = newCounter + separator + newTime;
                        } else {
                            newValue = counter + separator + time;
                        }
                    }
                    keyValuesMap.put(key, newValue);
                }
            }
            // The file is rebuilt from the whole map, so existing keys untouched by these records
            // are kept.
            writeMap(baseFilename, keyValuesMap);
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged with a fixed message only; the exception
            // itself is not logged.
            String startLog = StringDecoder._se_v1("").intern();
            PushLog.log(startLog);
        } finally {
            if (filelock != null && filelock.isValid()) {
                try {
                    filelock.release();
                } catch (IOException e) {
                    PushLog.log(e);
                }
            }

            IoHelper.closeQuietly(raf);
        }
    }

    /**
     * 将map内容写到指定文件中
     */
    private static void writeMap(String filePath, HashMap<String, String> values) {
        // An empty map writes nothing and leaves any existing file as it is.
        if (TextUtils.isEmpty(filePath) || values == null || values.size() == 0) {
            return;
        }
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(f));

            Set<String> keys = values.keySet();
            String key = null;
            String value = null;
            // Lines come out in HashMap iteration order, not in the order the file was read or
            // merged.
            for (Iterator itor = keys.iterator(); itor.hasNext(); ) {
                key = (String)itor.next();
                value = values.get(key);
                String kvSep = StringDecoder._se_v1("").intern();
                String kvString = key + kvSep + value;
                writer.write(kvString);
                writer.newLine();
            }
        } catch (Exception e) {
            PushLog.log(e);
        } finally {
            IoHelper.closeQuietly(writer);
        }
    }

    /**
     * 将文件中所有的key解析成map返回
     */
    private static HashMap<String, String> readMap(String filePath) {
        BufferedReader reader = null;
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(filePath)) {
            File baseFile = new File(filePath);
            if (baseFile.exists()) {
                try {
                    reader = new BufferedReader(new FileReader(filePath));
                    String line = null;
                    String key = null;
                    String value = null;
                    while ((line = reader.readLine()) != null) {
                        String kvSep = StringDecoder._se_v1("").intern();
                        // A line needs a non-empty key and value to be kept; when a key appears
                        // twice, the later line wins.
                        String[] sps = line.split(kvSep);
                        if (sps == null || sps.length < 2
                                || TextUtils.isEmpty(sps[0])
                                || TextUtils.isEmpty(sps[1])) {
                            continue;
                        }
                        key = sps[0];
                        value = sps[1];
                        map.put(key, value);
                    }
                } catch (Exception e) {
                    PushLog.log(e);
                } finally {
                    IoHelper.closeQuietly(reader);
                }
            }
        }
        return map;
    }

    /**
     * Returns the first two parsed numbers, which callers use as count and time. If there are
     * fewer than two parts, the result is {0, 0}. A null input or a non-numeric part gives null.
     */
    private static long[] parseValues(String str) {
        long[] values = new long[2];
        try {
            String separator = StringDecoder._se_v1("").intern();
            String[] sps = str.split(separator);
            if (sps.length >= 2) {
                long timestamp = Long.parseLong(sps[0].trim());
                long duration = Long.parseLong(sps[1].trim());
                values[0] = timestamp;
                values[1] = duration;
            }
        } catch (Exception ex) {
            PushLog.log(ex);
            values = null;
        }

        return values;
    }

    /**
     * Fields are joined in the order app id, token, event id, counter type, and parseKey reads
     * them back in that order: app 7, token t, event 3 and type 1 become "7<sep>t<sep>3<sep>1".
     */
    public static String encodeKey(StatsCounter record) {
        int appId = ((StatsCounter)record).appId;
        String appToken = ((StatsCounter)record).appToken;
        int eventId = ((StatsCounter)record).eventId;
        int type = ((StatsCounter)record).counterType;
        String separator = StringDecoder._se_v1("").intern();
        String key = appId + separator + appToken + separator + eventId + separator + type;
        return key;
    }

    private static StatsCounter parseKey(String str) {
        StatsCounter counter = null;
        try {
            String separator = StringDecoder._se_v1("").intern();
            // Parts after the fourth are ignored. A non-numeric app id, event id or type throws
            // NumberFormatException, which the catch turns into a null result.
            String[] parts = TextUtils.isEmpty(str)?null:str.split(separator);
            if (parts != null && parts.length >= 4 &&
                    !TextUtils.isEmpty(parts[0]) &&
                    !TextUtils.isEmpty(parts[1]) &&
                    !TextUtils.isEmpty(parts[2]) &&
                    !TextUtils.isEmpty(parts[3])) {

                counter = new StatsCounter();
                counter.appId = Integer.parseInt(parts[0]);
                counter.appToken = parts[1];
                counter.eventId = Integer.parseInt(parts[2]);
                counter.counterType = Integer.parseInt(parts[3]);
            }
        } catch (Exception e) {
            String startLog = StringDecoder._se_v1("").intern();
            PushLog.log(startLog);
            counter = null;
        }
        return counter;
    }
}
