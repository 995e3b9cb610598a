package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.a_2;
import com.igexin.push.core.m;

import org.json.JSONObject;

public final class j extends a {
    private static final String a = com.igexin.push.config.c.a + StringDecoder._se_v1("").intern();

    @Override
    public final boolean a(Object obj, JSONObject jsonObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        a_2.a(a + StringDecoder._se_v1("").intern() + jsonObject);
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                m.a().a(jsonObject.getString(StringDecoder._se_v1("").intern()), jsonObject.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
            a_2.a(a + StringDecoder._se_v1("").intern() + e.toString());
        }
        return true;
    }
}
