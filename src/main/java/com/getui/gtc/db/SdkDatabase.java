/*
 * Gives AbstractDb the database name, produced by StringDecoder, and schema version 1.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class SdkDatabase extends AbstractDb {


    @Override
    public String getDbName() {

        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {

        return 1;
    }
}
