/*
 * Wraps the JSON payload of a notification together with the DisplayLimit and SwitchConfig parsed
 * from two nested objects in it. Both the static parse and the three-argument constructor fall
 * back to default DisplayLimit and SwitchConfig objects when parsing fails, so getLimit and
 * getExtras are non-null after either path. Only rawJson, limit and extras travel through a
 * Parcel; statisticsInfo is built only by the three-argument constructor.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements Parcelable {
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }
        
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
    private DisplayLimit limit;
    private String rawJson;
    private SwitchConfig extras;
    private StatisticsInfo statisticsInfo;

    public MessageEntity(Parcel source) {
        // Order here must match writeToParcel: raw string first, then limit, then extras;
        // statisticsInfo is not read and stays null.
        this.rawJson = source.readString();
        this.limit = (DisplayLimit) source.readParcelable(DisplayLimit.class.getClassLoader());
        this.extras = (SwitchConfig) source.readParcelable(SwitchConfig.class.getClassLoader());
    }
    
    public static MessageEntity parse(String content) {
        MessageEntity entity = new MessageEntity();
        // rawJson and statisticsInfo are not set by parse, so they remain null on the returned
        // entity.
        try {
            JSONObject job = new JSONObject(content);
            entity.setLimit(DisplayLimit.fromJson(
                    job.getJSONObject(StringDecoder.decode("").intern())));
            entity.setExtras(SwitchConfig.parse(
                    job.getJSONObject(StringDecoder.decode("").intern())));
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + e.getMessage());
            entity.setExtras(new SwitchConfig());
            entity.setLimit(new DisplayLimit());
        }
        return entity;
    }

    public MessageEntity(String notificationInfo, String tag, String category) {
        this.rawJson = notificationInfo;
        // The statistics object is created from the raw text even when it is empty or fails to
        // parse below.
        this.statisticsInfo = new StatisticsInfo(notificationInfo);
        if (!TextUtils.isEmpty(notificationInfo)) {
            try {
                JSONObject job = new JSONObject(notificationInfo);
                this.limit = DisplayLimit.fromJson(job.getJSONObject(StringDecoder.decode("").intern()));
                this.extras = SwitchConfig.parse(job.getJSONObject(StringDecoder.decode("").intern()));
                // Tag and category are applied only when both nested objects parsed; on the
                // fallback paths the new SwitchConfig does not receive them.
                this.extras.setTag(tag);
                this.extras.setCategory(category);
            } catch (JSONException e) {
                this.limit = new DisplayLimit();
                this.extras = new SwitchConfig();
                DebugLogger.e(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern() + e.getMessage());
            }
        } else {
            this.limit = new DisplayLimit();
            this.extras = new SwitchConfig();
        }
    }

    public void setExtras(SwitchConfig extras) {
        this.extras = extras;
    }

    public SwitchConfig getExtras() {
        return this.extras;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return StringDecoder.decode("").intern() + this.rawJson + "" + StringDecoder.decode("").intern() + this.limit + StringDecoder.decode("").intern() + this.extras + "";
    }

    public MessageEntity() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes rawJson, limit, extras in the order the Parcel constructor reads them.
        dest.writeString(this.rawJson);
        dest.writeParcelable(this.limit, flags);
        dest.writeParcelable(this.extras, flags);
    }

    public StatisticsInfo getStatisticsInfo() {
        return this.statisticsInfo;
    }

    public DisplayLimit getLimit() {
        return this.limit;
    }

    public void setLimit(DisplayLimit limit) {
        this.limit = limit;
    }
}
