/*
 * Extends the base stats record with a counter type, a count and a time, and adds these to the
 * JSON object the base class builds.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of performance counter data representation
 *
 */
public final class StatsCounter extends StatsRecord {

    /**
     * count and time start at -1 and are written as they are when left unset.
     */
    public long count = -1;
    public long time = -1;
    public int eventId;
    public int counterType;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // A null from the base class means its own JSON building failed, so no partial object
            // is returned.
            if (json == null) {
                return null;
            }

            json.put(StringDecoder._se_v1("").intern(), counterType);
            json.put(StringDecoder._se_v1("").intern(), count);
            json.put(StringDecoder._se_v1("").intern(), time);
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
