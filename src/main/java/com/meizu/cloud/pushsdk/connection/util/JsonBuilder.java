package com.meizu.cloud.pushsdk.connection.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects string pairs into a JSON object text. */
public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public JsonBuilder put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // a null key is left out
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
