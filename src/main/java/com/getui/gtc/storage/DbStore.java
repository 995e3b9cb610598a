/*
 * Reads one stored value from an existing SQLite database. If the database file exists, it opens
 * it through a helper that is created once and kept in a static field, then queries one column of
 * the first matching row. It transforms that blob with a key made from a digest of the package
 * name and returns the result as a string. A missing file, a missing row, a null blob or any
 * exception all give null.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.crypto.FileCipher;
import com.getui.gtc.crypto.SecureEncoder;
import com.getui.gtc.logutil.LogUtil;

public final class DbStore {
    private static DbHelper dbHelper;

    /**
     * 读取数据库
     * 1、判断数据库是否存在
     * 2、读取指定字段
     */
    public static String readFromDatabase(Context context) {
        // Checking for the file first matters because getReadableDatabase would otherwise create
        // an empty database, and the query would then fail since onCreate adds no table.
        final boolean isExists = context.getDatabasePath(StringDecoder._se_v1("").intern()).exists();
        if (!isExists) {
            return null;
        } else {
            if (dbHelper == null) {
                dbHelper = new DbHelper(context);
            }
            SQLiteDatabase readableDatabase = null;
            Cursor cursor = null;
            try {
                readableDatabase = dbHelper.getReadableDatabase();
                cursor = readableDatabase.query(StringDecoder._se_v1("").intern(),
                        new String[]{StringDecoder._se_v1("").intern()}, StringDecoder._se_v1("").intern(),
                        new String[]{StringDecoder._se_v1("").intern()}, null, null, null);

                // On a fresh cursor moveToNext moves to the first row, so only that row is read;
                // with no rows the method falls through to null.
                if (cursor != null && cursor.moveToNext()) {
                    byte[] bytes = cursor.getBlob(0);
                    if (bytes != null) {
                        // The key is the hex digest of the package name, and the resulting bytes
                        // become text with the platform default charset.
                        byte[] decrypt = SecureEncoder.encrypt(bytes,
                                FileCipher.digestHex(context.getPackageName()));
                        return new String(decrypt);
                    }
                }

            } catch (Exception e) {
                LogUtil.warn(e);
            } finally {
                // The cursor is closed before its database, and the database is closed on every
                // call; the cached helper reopens it on the next read.
                if (cursor != null) {
                    cursor.close();
                }
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
            }
        }
        return null;
    }

    public static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // Version 5 is passed, so an older file goes through the empty onUpgrade, while a
            // newer file makes SQLiteOpenHelper throw on downgrade, which readFromDatabase catches
            // and turns into null.
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        }
    }

}
