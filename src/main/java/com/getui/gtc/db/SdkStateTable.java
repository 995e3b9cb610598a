/*
 * Caches three values for each integer id: a first time, a second time and an int flag, with one
 * table row per id. initCache fills three in-memory maps from the table, and the getters read only
 * those maps. The two save methods each write a full row through replace and update the maps only
 * when the write succeeds. Because replace overwrites the whole row, each save method copies the
 * other cached columns into its values.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logutil.LogUtil;

/**
 * 状态表：按 id 缓存两种时间和标记
 */
public class SdkStateTable extends AbstractTable {


    /**
     * Times are stored in the table as strings and cached here as Long; an id with no entry reads
     * as 0 through its getter.
     */
    private SparseArray<Long> firstTimes = new SparseArray<>();
    private SparseArray<Long> secondTimes = new SparseArray<>();
    private SparseIntArray flags = new SparseIntArray();

    /**
     * 获取首次时间
     */
    public final long getFirstTime(int id) {

        Long value = firstTimes.get(id);
        if (value == null) {
            return 0L;
        }
        return value;
    }

    /**
     * 存入首次时间
     */
    public final void saveTime(int id, long time) {

        ContentValues values = new ContentValues();

        values.put(StringDecoder._se_v1("").intern(), id);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(time));
        // the row is replaced whole: the second time and flags go with it
        if (secondTimes.get(id) != null) {
            values.put(StringDecoder._se_v1("").intern(), String.valueOf(secondTimes.get(id)));
            values.put(StringDecoder._se_v1("").intern(), flags.get(id));
        }

        long ret = replace(null, values);
        // On -1 the map keeps the old first time, so getFirstTime still returns the value that is
        // actually in the table.
        if (ret != -1) {
            firstTimes.put(id, time);
        }
    }

    /**
     * 保存第二次时间和标记
     */
    public final void saveTimeWithFlags(int id, long time, int flags) {

        ContentValues values = new ContentValues();

        values.put(StringDecoder._se_v1("").intern(), id);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(time));
        values.put(StringDecoder._se_v1("").intern(), flags);
        // the row is replaced whole: the first time goes with it
        if (firstTimes.get(id) != null) {
            values.put(StringDecoder._se_v1("").intern(), String.valueOf(firstTimes.get(id)));
        }

        // As in saveTime, the second time and flags reach the cache only after replace reports a
        // written row.
        long ret = replace(null, values);
        if (ret != -1) {
            secondTimes.put(id, time);
            this.flags.put(id, flags);
        }
    }

    /**
     * 获得第二次时间
     */
    public final long getSecondTime(int id) {

        Long value = this.secondTimes.get(id);
        if (value == null) {
            return 0L;
        }
        return value;
    }

    /**
     * 获取标记
     */
    public final int getFlags(int id) {

        // SparseIntArray.get returns 0 for an unknown id, so 0 means either that no flags were
        // loaded or saved, or that the saved flags were 0.
        return flags.get(id);
    }

    @Override
    public String createSql() {

        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {

        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void initCache() {

        final String COL_FLAGS = StringDecoder._se_v1("").intern();
        final String COL_SECOND_TIME = StringDecoder._se_v1("").intern();
        final String COL_FIRST_TIME = StringDecoder._se_v1("").intern();
        final String COL_ID = StringDecoder._se_v1("").intern();

        Cursor cursor = null;
        try {
            cursor = query(new String[]{COL_ID, COL_FIRST_TIME, COL_SECOND_TIME, COL_FLAGS}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id;
                    id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                    // Each time is parsed in its own try, so a null or non-numeric value drops
                    // only that entry. For example, a row with id 3, first time "1000" and a null
                    // second time gives getFirstTime(3) = 1000 and getSecondTime(3) = 0, and its
                    // flags are still loaded.
                    try {
                        long firstTime;
                        firstTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(COL_FIRST_TIME)));
                        firstTimes.put(id, firstTime);
                    } catch (Exception e) {

                    }
                    try {
                        long secondTime;
                        secondTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(COL_SECOND_TIME)));
                        secondTimes.put(id, secondTime);
                    } catch (Exception e) {

                    }
                    int flag;
                    flag = cursor.getInt(cursor.getColumnIndex(COL_FLAGS));
                    flags.put(id, flag);
                }
            }
        } catch (Exception e) {

            // A failure in query or in a column lookup stops the loop, but the entries already put
            // into the maps stay cached.
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
