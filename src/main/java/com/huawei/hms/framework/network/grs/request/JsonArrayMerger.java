/*
 * Merges two JSON object strings by gathering the string elements of the array stored under one
 * decoded key in each, dropping duplicates, and writing them back as a single-key object.
 * mergeJson returns equal inputs unchanged; otherwise mergeJsonArrays parses each non-empty input
 * and unions both arrays through a set.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges the string arrays stored under a common key in two JSON objects.
 * 
 */
public class JsonArrayMerger {
    /**
     * Merge JSON strings.
     * 
     * @param json1 JSONObject in String format.
     * @param json2 JSONObject in String format.
     * @return Merged JSON string.
     */
    public static String mergeJson(String json1, String json2)
        throws JSONException {
        // json1 must not be null; equal inputs skip parsing, so their element order and any other
        // keys are kept.
        if (json1.equals(json2)) {
            return json1;
        } else {
            return mergeJsonArrays(json1, json2);
        }
    }

    /**
     * Merge JSON strings.
     */
    private static String mergeJsonArrays(String json1, String json2)
        throws JSONException {
        // The set drops duplicates: merging ["a","b"] with ["b","c"] gives three elements, in no
        // guaranteed order.
        Set<String> resultSet = new HashSet<>();

        String keyStr = StringDecoder.decode("").intern();
        JSONArray result = null;

        if (!TextUtils.isEmpty(json1)) {
            JSONObject obj1 = new JSONObject(json1);
            // A missing key or a non-array value throws JSONException, which reaches the caller.
            result = obj1.getJSONArray(keyStr);
            for (int i = 0; i < result.length(); ++i) {
                resultSet.add(result.getString(i));
            }
        }

        if (!TextUtils.isEmpty(json2)) {
            JSONObject obj2 = new JSONObject(json2);
            JSONArray array2 = obj2.getJSONArray(keyStr);
            for (int i = 0; i < array2.length(); ++i) {
                resultSet.add(array2.getString(i));
            }
        }

        // Both inputs empty, or both arrays empty, give an empty string rather than an object
        // holding an empty array.
        if (resultSet.isEmpty()) {
            return "";
        }

        JSONObject resultObj = new JSONObject();
        JSONArray resultArray = new JSONArray();
        Iterator<String> iterator = resultSet.iterator();
        while (iterator.hasNext()) {
            resultArray.put(iterator.next());
        }
        // Only the merged key is written; other keys of the inputs are not carried over.
        return resultObj.put(keyStr, resultArray).toString();
    }
}
