/*
 * Collects service tags next to a base info and context, and serializes them as a JSON object that
 * holds a single tag array under a fixed key. Callers add tags with add. toJson then encodes those
 * tags, or, when none were added, the tags that RouteType keeps for this package name and base
 * info. getItems hands out the live set, so changes made through it affect the next toJson.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.RouteType;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report grs info wrapped into a class.
 */
public class ReportInfo {
    private GrsBaseInfo grsBaseInfo;

    /**
     * Being a HashSet, a tag added twice appears only once in the JSON array, and the array
     * follows hash order rather than insertion order.
     */
    private Set<String> items = new HashSet<String>();

    private Context context;

    public ReportInfo(GrsBaseInfo grsBaseInfo, Context context) {
        this.grsBaseInfo = grsBaseInfo;
        this.context = context;
    }

    /**
     * Returns an empty string instead of JSON when RouteType has no tags or the put fails.
     * Otherwise it logs the JSON text and returns it.
     */
    private String encodeStoredInfo() {
        Set<String> serviceTags = RouteType.getInstance(context.getPackageName(), grsBaseInfo).getServiceTags();
        if (serviceTags.isEmpty()) {
            return "";
        }
        JSONObject sdkServiceTagJson = new JSONObject();
        final JSONArray tagsList = new JSONArray();
        for (String serviceTag : serviceTags) {
            tagsList.put(serviceTag);
        }
        try {
            sdkServiceTagJson.put(H77eed220._se_v1("").intern(), tagsList);
        } catch (JSONException ignored) {
            return "";
        }

        Logger.i(H77eed220._se_v1("").intern(),
            H77eed220._se_v1("").intern(),   sdkServiceTagJson.toString());
        return sdkServiceTagJson.toString();
    }

    /**
     * Unlike encodeStoredInfo, an empty set would still give an object with an empty array, but
     * toJson only calls this when items is non-empty.
     */
    private String encodeCollectedInfo() {
        final String tag = H77eed220._se_v1("").intern();
        Logger.v(tag, H77eed220._se_v1("").intern());
        JSONObject sdkServiceTagJson = new JSONObject();
        final JSONArray tagsList = new JSONArray();
        for (String serviceTag : items) {
            tagsList.put(serviceTag);
        }
        try {
            sdkServiceTagJson.put(H77eed220._se_v1("").intern(), tagsList);
        } catch (JSONException ignored) {
            return "";
        }

        Logger.v(tag, H77eed220._se_v1("").intern(), sdkServiceTagJson
            .toString());
        return sdkServiceTagJson.toString();
    }

    public Context getContext() {
        return context;
    }

    public void add(String serviceTag) {
        items.add(serviceTag);
    }

    public GrsBaseInfo getBaseInfo() {
        return grsBaseInfo;
    }

    /**
     * An empty items set selects the stored tags, so an empty string can come back. Adding even
     * one tag switches to encoding just the added tags.
     */
    public String toJson() {
        if (items.size() == 0) {    // Use stored items
            return encodeStoredInfo();
        } else { // Use input items
            return encodeCollectedInfo();
        }
    }

    public Set<String> getItems() {
        return items;
    }
}
