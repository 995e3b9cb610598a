/*
 * Immutable pair of an HTTP status code and the response body text; toString renders both as
 * fields of a JSON object after a decoded prefix.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
    private final String body;
    private final int code;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        // A JSONException is only printed, so toString still returns the prefix plus whatever
        // fields were added.
        try {
            result.put(StringDecoder.decode("").intern(), this.code);
            result.put(StringDecoder.decode("").intern(), this.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode("").intern() + result.toString();
    }
}
