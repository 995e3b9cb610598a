/*
 * Subclasses name the database and its version and attach tables. helper() opens one
 * SQLiteOpenHelper lazily, and when the database is first created it runs each attached table's
 * createSql in attach order.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database of the layer: its name and version, and the tables attached to it, created with it. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final void attach(AbstractTable... added) {
        for (AbstractTable table : added) {
            // Links the table back to this database, so that the table's replace and query reach
            // this helper.
            table.db = this;
            tables.add(table);
        }
    }

    /**
     * Tables must be attached before the database is first created, because onCreate runs only the
     * DDL of tables that are in the list at that moment.
     */
    final synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
