package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.database.DbHelper;
import com.igexin.push.task.Task;

/** A write to the SDK's database, run off the caller's thread with the given values. */
public abstract class DatabaseTask extends Task {
    public SQLiteDatabase database;
    public final ContentValues contentValues;

    public DatabaseTask(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    public abstract void executeSql();

    @Override
    public void execute() {
        database = DbHelper.instance.getWritableDatabase();
        executeSql();
    }
}
