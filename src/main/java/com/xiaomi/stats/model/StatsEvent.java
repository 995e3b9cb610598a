/*
 * Extends the base stats record with an event id, type, timestamp and name, and adds these to the
 * JSON object the base class builds.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for general event data representation
 *
 */
public final class StatsEvent extends StatsRecord {

    public int eventType;
    public long timestamp;
    public String eventId;
    public String eventName;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // A null base object means the shared fields failed to serialize, so the event is
            // reported as null too.
            if (json == null) {
                return null;
            }

            json.put(StringDecoder._se_v1("").intern(), eventId);
            json.put(StringDecoder._se_v1("").intern(), eventType);
            json.put(StringDecoder._se_v1("").intern(), timestamp);
            // A null name is written as an empty string, so the name key is always present in the
            // output.
            json.put(StringDecoder._se_v1("").intern(), eventName != null ? eventName : "");

            return json;
        } catch (JSONException e) {
            PushLog.log(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
