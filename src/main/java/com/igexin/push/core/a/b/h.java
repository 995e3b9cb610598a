package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.b_2;
import com.igexin.push.core.e_2;

import org.json.JSONObject;

public final class h extends a {
    private static final String a = "";

    @Override
    public final boolean a(Object obj, JSONObject jsonObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                com.igexin.push.core.e.e.a().a(jsonObject.getString(StringDecoder._se_v1("").intern()));
                if (e_2.F != null) {
                    b_2.d().i();
                }
                String sessionId = e_2.F;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
