/*
 * Pulls the "statistics" object out of a notification's JSON text once, in the constructor, and
 * answers each getter from it; a field the object lacks reads as an empty string.
 */
package com.meizu.cloud.pushsdk.handler.model;

import org.json.JSONObject;

/** Where a message's events are reported from: device, time, sequence and the delivering package. */
public class StatisticsInfo {
    private final JSONObject json;

    public StatisticsInfo(String notificationInfo) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(notificationInfo).optJSONObject("statistics");
        } catch (Exception e) {
            parsed = null;
        }
        // Null input, unparsable text, or text without a "statistics" object all fall back to an
        // empty object, so the getters never fail.
        json = parsed == null ? new JSONObject() : parsed;
    }

    public String getDeviceId() {
        return json.optString("device_id");
    }

    public String getPushTimestamp() {
        return json.optString("push_timestamp");
    }

    public String getSeqId() {
        return json.optString("seq_id");
    }

    public String getServicePackage() {
        return json.optString("service_package");
    }
}
