/*
 * Holds three integer display limits for a pushed message (frequency, duration and maximum count),
 * read either from a JSON object by fromJson or from a Parcel. fromJson always returns an
 * instance, and any field it cannot read stays at 0. The Parcel constructor and writeToParcel must
 * keep the same field order (frequency, duration, maxCount), or values land in the wrong fields
 * after transport.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayLimit implements Parcelable {
    public static final Creator<DisplayLimit> CREATOR = new Creator<DisplayLimit>() {
        public DisplayLimit createFromParcel(Parcel source) {
            return new DisplayLimit(source);
        }
        
        public DisplayLimit[] newArray(int size) {
            return new DisplayLimit[size];
        }
    };
    /**
     * Each of the three limits defaults to 0 when the no-argument constructor is used and no
     * setter or parsed value replaces it.
     */
    private int duration;
    private int frequency;
    private int maxCount;

    public DisplayLimit(Parcel source) {
        // Reads in the exact order writeToParcel writes, so any field added must be added at the
        // same position in both methods.
        this.frequency = source.readInt();
        this.duration = source.readInt();
        this.maxCount = source.readInt();
    }

    public int getFrequency() {
        return this.frequency;
    }

    public static DisplayLimit fromJson(JSONObject limitObj) {
        String max_count_key = StringDecoder.decode("").intern();
        String duration_key = StringDecoder.decode("").intern();
        String frequncy_key = StringDecoder.decode("").intern();
        // Starts from an all-zero limit, so a null object, absent keys or a parse error still
        // yield a usable value.
        DisplayLimit limit = new DisplayLimit();
        String TAG = StringDecoder.decode("").intern();
        if (limitObj != null) {
            try {
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the field at 0 instead of throwing.
                if (!limitObj.isNull(frequncy_key)) {
                    limit.setFrequency(limitObj.getInt(frequncy_key));
                }
                if (!limitObj.isNull(duration_key)) {
                    limit.setDuration(limitObj.getInt(duration_key));
                }
                if (!limitObj.isNull(max_count_key)) {
                    limit.setMaxCount(limitObj.getInt(max_count_key));
                }
            } catch (JSONException e) {
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + e.getMessage());
            }
        } else {
            DebugLogger.e(TAG, StringDecoder.decode("").intern());
        }
        return limit;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return StringDecoder.decode("").intern() + this.frequency + StringDecoder.decode("").intern() + this.duration + StringDecoder.decode("").intern() + this.maxCount + "";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.frequency);
        dest.writeInt(this.duration);
        dest.writeInt(this.maxCount);
    }

    public DisplayLimit() {
    }
}
