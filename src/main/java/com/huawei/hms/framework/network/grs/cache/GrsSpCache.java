package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.framework.network.grs.manager.QueryFilter;

/** A preferences file of the address lookup; as a query filter, it holds what a query asks for. */
public class GrsSpCache extends QueryFilter {
    private final SharedPreferences sp;

    public GrsSpCache(Context context, String name) {
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
