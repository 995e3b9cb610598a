package com.igexin.push.core.cache;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.db.DatabaseTask;

/**
 * Task that updates an existing push record in the SQLite database.
 *
 * <p>Created by {@link MessageStore} when the retry count and timestamp
 * of a record change. Runs the UPDATE for the record's row.</p>
 */
public final class UpdateRecordTask extends DatabaseTask {

    public final MessageStore messageStore;
    public final long recordId;

    public UpdateRecordTask(MessageStore store, ContentValues values, long recordId) {
        super(values);
        this.messageStore = store;
        this.recordId = recordId;
    }

    @Override
    public final void executeSql() {
        this.database.update(
                StringDecoder._se_v1("").intern(),
                this.contentValues,
                StringDecoder._se_v1("").intern(),
                new String[]{String.valueOf(this.recordId)}
        );
    }
}
