/*
 * Keeps string values in a key-value table, keyed by an integer id, and caches two of them in
 * public fields. put writes one row through replace. initCache reads every row once and copies the
 * values for keys 4 and 9 into cachedId and deviceId. put does not touch those fields, so they
 * hold only what initCache last loaded.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logutil.LogUtil;

public class ExtraTable extends AbstractTable {
    public String cachedId;
    public String deviceId;

    /** Stores a value under its key (4: id from the server, 9: id made here). */
    public boolean put(int key, String value) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("value", value);
        // replace returns -1 when the row is not written, so put returns false only in that case.
        return replace(null, values) != -1;
    }

    @Override
    public void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"id", "value"}, null, null);
            while (cursor.moveToNext()) {
                // Column 0 is id and column 1 is value, following the projection order given to
                // query; rows with any other id are skipped.
                if (cursor.getInt(0) == 4) {
                    cachedId = cursor.getString(1);
                } else if (cursor.getInt(0) == 9) {
                    deviceId = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public String createSql() {

        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {

        return StringDecoder._se_v1("").intern();
    }
}
