package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class ExtraTable extends AbstractTable {


    @Override
    public String createSql() {

        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {

        return StringDecoder._se_v1("").intern();
    }
}
