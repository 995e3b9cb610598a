package com.huawei.updatesdk.a.b.c.c;

import org.json.JSONException;

/** A request to the update store; all requests go to the store URL that is set. */
public abstract class StoreRequest {
    private static String url;

    public static void setUrl(String storeUrl) {
        url = storeUrl;
    }

    /** The request body. */
    public abstract String a() throws JSONException;

    /** The method name, under which BeanFactory holds the response type. */
    public abstract String b();

    public String d() {
        return url;
    }
}
