/*
 * Counts the rows returned by a query on one table, which goes through the dbHelper of
 * CoreHolder's singleton instance. Any Throwable is logged and gives 0, as does a null cursor. The
 * finally block closes the cursor whether or not the query threw.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreHolder;

public final class DbRowCounter {

    private static final String EMPTY = "";

    public static int countRows() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = CoreHolder.Holder.getInstance().dbHelper.query(StringDecoder._se_v1("").intern(),
                    (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable throwable) {
            LogHelper.log(StringDecoder._se_v1("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
