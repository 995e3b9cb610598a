package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

/** A part of the SDK that keeps its state in the database: it loads it when the database opens. */
public interface DatabaseHook {
    void onLoad(SQLiteDatabase db);

    void onSave(SQLiteDatabase db);

    void onReset();
}
