/*
 * Carries the app, SDK, device and channel fields shared by all stats records and serializes them
 * into a JSONObject that subclasses extend with their own keys.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base data model of stats
 *
 */
public class StatsRecord {
    public int appId;
    public int sdkId;
    public String appToken;
    // build version & incremental
    private String osVersion = Build.VERSION.RELEASE + StringDecoder._se_v1("").intern() + Build.VERSION.INCREMENTAL;
    private String deviceId = DeviceUtils.getDeviceId();
    public String packageName;
    public String channel;
    public int category;

    /**
     * category is not written. Any JSONException is logged and null is returned instead of a
     * partial object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder._se_v1("").intern(), appId);
            json.put(StringDecoder._se_v1("").intern(), sdkId);
            json.put(StringDecoder._se_v1("").intern(), appToken);
            json.put(StringDecoder._se_v1("").intern(), osVersion);
            json.put(StringDecoder._se_v1("").intern(), deviceId);
            json.put(StringDecoder._se_v1("").intern(), packageName);
            json.put(StringDecoder._se_v1("").intern(), channel);

            return json;
        } catch (JSONException e) {
            PushLog.log(e);
            return null;
        }
    }

    public String toJsonString() {
        // toJson is overridable, so a subclass's fields are included; a failed serialization
        // yields an empty string rather than null.
        JSONObject json = toJson();
        return json != null ? json.toString() : "";
    }
}
