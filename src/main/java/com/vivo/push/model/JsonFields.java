/*
 * Converts between flat JSON objects and string maps for the message classes.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The JSON form of the messages' string maps. */
final class JsonFields {
    private JsonFields() {
    }

    /**
     * A null object gives an empty map; each value goes through optString, so a number such as 5
     * becomes the string "5".
     */
    static Map<String, String> readMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    static JSONObject writeMap(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        // A null map gives an empty object, and since put drops null values, such entries are left
        // out.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }
}
