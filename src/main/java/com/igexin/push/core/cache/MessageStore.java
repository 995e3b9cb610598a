/*
 * Keeps push records in a thread-safe in-memory list and mirrors every change into a SQLite table
 * through database tasks queued on TaskExecutor. getInstance returns the shared store, and onLoad
 * fills the list from the table, dropping stale or over-retried rows as it goes. addRecord applies
 * the size caps, appends to the list, then queues the write. removeRecord and updateRecord look a
 * record up by id with findRecord before queuing their delete or update.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.kit.codec.ConfigReader;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.action2.PushMessage;
import com.igexin.push.db.DatabaseTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory cache plus database persistence for individual push records.
 *
 * <p>Manages a list of {@link PushMessage} records backed by a SQLite table
 * (implemented as a {@link DatabaseHook}). Enforces per-type size limits and
 * replaces the existing type 2 / 7 record on insert. Records are loaded from the
 * database at startup and are removed once they expire or exceed the retry
 * limit.
 */
public class MessageStore implements DatabaseHook {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built store to other
     * threads.
     */
    private static volatile MessageStore instance;

    private static final String DB_KEY_A = "";

    /** Record limits, overall and per type. */
    private static final int MAX_TYPE3_RECORDS = 300;
    private static final int MAX_TYPE5_RECORDS = 3;
    private static final int MAX_TYPE6_RECORDS = 10;
    private static final int MAX_TYPE8_RECORDS = 3;
    /**
     * The overall cap is checked in addRecord before the per-type caps.
     */
    private static final int MAX_TOTAL_RECORDS = 318;

    /** In-memory list of all cached records. */
    public final List<PushMessage> records = new CopyOnWriteArrayList<>();

    private MessageStore() {
    }

    /**
     * Linear scan over the whole list on each call, so each capped insert costs one pass.
     */
    private int countByType(byte type) {
        int n = 0;
        for (PushMessage r : this.records) {
            if (r.type == type) n++;
        }
        return n;
    }

    /**
     * Returns null for a null message; the data string's bytes are passed through
     * ConfigReader.encode before storage, and onLoad reverses this with ConfigReader.decode.
     */
    public static ContentValues toContentValues(PushMessage message) {
        if (message == null) return null;
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), message.id);
        byte[] encoded = ConfigReader.encode(message.data.getBytes());
        cv.put(StringDecoder._se_v1("").intern(), encoded);
        cv.put(StringDecoder._se_v1("").intern(), message.type);
        cv.put(StringDecoder._se_v1("").intern(), message.time);
        cv.put(StringDecoder._se_v1("").intern(), message.count);
        return cv;
    }

    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without touching the database when the id is not cached; otherwise it stamps
     * the new time, bumps the retry count and queues an UPDATE built from the changed record.
     */
    private boolean updateRecord(long id, long newTime) {
        PushMessage r = findRecord(id);
        if (r != null) {
            r.time = newTime;
            r.count++;
            TaskExecutor.getInstance().execute(new UpdateRecordTask(
                    this,
                    toContentValues(r),
                    id
            ), true, true);
            return true;
        }
        return false;
    }

    /**
     * With 318 records cached, a type 3 message is dropped, but a type 2 or 7 message still goes
     * in because it first evicts an existing record of its own type. Other types listed below stop
     * at their own cap, for example a fourth type 5 record is ignored, and unlisted types are
     * bounded only by the total.
     */
    public final void addRecord(PushMessage message) {
        if (this.records.size() >= MAX_TOTAL_RECORDS
                && message.type != 2
                && message.type != 7) {
            return;
        }

        switch (message.type) {
            case 2:
            case 7:
                removeFirstOfType(message.type);
                break;
            case 3:
                if (countByType((byte) 3) >= MAX_TYPE3_RECORDS) return;
                break;
            case 5:
                if (countByType((byte) 5) >= MAX_TYPE5_RECORDS) return;
                break;
            case 6:
                if (countByType((byte) 6) >= MAX_TYPE6_RECORDS) return;
                break;
            case 8:
                if (countByType((byte) 8) >= MAX_TYPE8_RECORDS) return;
                break;
            default:
                break;
        }

        // The list is updated before the write is queued, so lookups see the record at once;
        // replace overwrites any row with the same key.
        this.records.add(message);
        TaskExecutor.getInstance().execute(new DatabaseTask(toContentValues(message)) {
            @Override
            public final void executeSql() {
                this.database.replace(StringDecoder._se_v1("").intern(), null, this.contentValues);
            }
        }, false, true);
    }

    /**
     * Evicts only the earliest remaining record of that type in list order; any error is swallowed
     * so the insert still proceeds.
     */
    private void removeFirstOfType(byte type) {
        try {
            PushMessage found = null;
            for (PushMessage r : this.records) {
                if (r.type == type) {
                    found = r;
                    break;
                }
            }
            if (found != null) {
                removeRecord(found.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<PushMessage> getRecords() {
        return this.records;
    }

    /**
     * Returns the first record with a matching id, or null.
     */
    public final PushMessage findRecord(long id) {
        for (PushMessage r : this.records) {
            if (r.id == id) return r;
        }
        return null;
    }

    /**
     * The id is bound as the selection argument of the queued delete; sync is passed as the first
     * execute flag and its inverse as the second.
     */
    public final void removeRecord(long id, boolean sync) {
        PushMessage found = findRecord(id);
        if (found != null) {
            this.records.remove(found);
        }
        TaskExecutor.getInstance().execute(new DatabaseTask(toContentValues(found)) {
            @Override
            public final void executeSql() {
                this.database.delete(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
            }
        }, sync, !sync);
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onLoad(SQLiteDatabase db) {
        // Cursor columns are read by position, so the projection order fixes indexes 0 to 4: id,
        // data, type, time, count.
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()},
                    null, null, null, null, null);
            // Taken once so every row is judged against the same instant.
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (true) {
                    if (!cursor.moveToNext()) break;
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int retryCount = cursor.getInt(4);
                    // drop records older than 3 days or past the retry limit
                    if ((time != 0 && now - time > 259200000L)
                            || retryCount >= ConfigFlags.MAX_RETRY_COUNT - 1) {
                        // 259200000 ms is 3 × 86400000, so a row stamped 73 hours ago is deleted,
                        // while a time of 0 is never aged out.
                        removeRecord(id, true);
                        continue;
                    }
                    // The blob is decoded only for rows that are kept.
                    byte[] blob = cursor.getBlob(1);
                    PushMessage msg = new PushMessage(id, new String(ConfigReader.decode(blob)), type, time);
                    msg.count = retryCount;
                    this.records.add(msg);
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Closed in finally so a failure partway through still releases the cursor; rows added
            // before it remain cached.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onSave(SQLiteDatabase db) {
    }
}
