package com.huawei.updatesdk.a.b.c.c;

import org.json.JSONException;
import org.json.JSONObject;

/** A response of the update store: status 0 once read (5 before), the HTTP code and what went wrong. */
public class StoreResponse {
    /** What went wrong. */
    public enum a { a, b, c, d, e, f, g, h }

    private int status = 5;
    private int responseCode;
    private a errorType;
    private String error;

    /** Reads the fields of the response body; the base response has none. */
    public void fromJson(JSONObject json) throws JSONException {
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("status", status).put("responseCode", responseCode)
                .put("errorType", errorType).put("error", error).toString();
    }

    public void b(int status) {
        this.status = status;
    }

    public int d() {
        return status;
    }

    public boolean f() {
        return status == 0;
    }

    public void a(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }

    public void a(a errorType) {
        this.errorType = errorType;
    }

    public void a(String error) {
        this.error = error;
    }
}
