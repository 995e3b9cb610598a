package com.igexin.push.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.cache.DatabaseHook;

/**
 * The push SDK's database. Each hook loads its state when the database opens. Rows are matched by
 * column = value for each pair of columns and values given.
 */
public class DbHelper extends SQLiteOpenHelper {
    /** The database the SDK's tasks write to: the one opened last. */
    public static DbHelper instance;
    private final DatabaseHook[] hooks;

    public DbHelper(Context context, DatabaseHook... hooks) {
        super(context, "push_core.db", null, 1);
        this.hooks = hooks;
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        for (DatabaseHook hook : hooks) {
            hook.onLoad(db);
        }
    }

    private static String where(String[] columns) {
        if (columns == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return where.toString();
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public void delete(String table, String[] columns, String[] values) {
        getWritableDatabase().delete(table, where(columns), values);
    }

    public void update(String table, ContentValues contentValues, String[] columns, String[] values) {
        getWritableDatabase().update(table, contentValues, where(columns), values);
    }
}
