/*
 * Holds a strategy configuration parsed from a JSON string, together with a RouteType built from
 * three extra strings, and carries both across processes as a Parcelable. One constructor parses
 * the JSON and the other restores the fields from a Parcel. writeToParcel and the Parcel
 * constructor have to keep the same field order. The unparsed JSON text is kept in rawJson and
 * travels with the parcel.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyConfig implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<StrategyConfig> CREATOR = new Creator<StrategyConfig>() {
        @Override
        public StrategyConfig createFromParcel(final Parcel in) {
            return new StrategyConfig(in);
        }

        @Override
        public StrategyConfig[] newArray(final int size) {
            return new StrategyConfig[size];
        }
    };

    private int version;
    private boolean enabled;
    /**
     * Stays null unless the JSON holds the item array.
     */
    private List<String> items;
    private RouteType params;
    private String rawJson;

    /**
     * Reads fields in exactly the order writeToParcel writes them: version, enabled byte, items,
     * params, rawJson. Reordering either side shifts every field that follows.
     */
    public StrategyConfig(Parcel parcel) {
        this.version = parcel.readInt();
        this.enabled = parcel.readByte() != 0;
        this.items = parcel.createStringArrayList();
        // RouteType's own class loader is passed so the nested Parcelable can be created.
        this.params = parcel.readParcelable(RouteType.class.getClassLoader());
        this.rawJson = parcel.readString();
    }


    public StrategyConfig(String strategyConfig, String extraType, String extraValue, String extraParam) {
        String KEY_ITEMS = StringDecoder.decode("").intern();
        String KEY_ENABLE = StringDecoder.decode("").intern();
        String KEY_VERSION = StringDecoder.decode("").intern();
        // Stored before parsing, so the raw text is kept even when it is not valid JSON.
        rawJson = strategyConfig;
        try {
            JSONObject object = new JSONObject(strategyConfig);
            if (!object.isNull(KEY_VERSION)) {
                this.version = object.getInt(KEY_VERSION);
            }

            if (!object.isNull(KEY_ENABLE)) {
                this.enabled = object.getBoolean(KEY_ENABLE);
            }

            // If a JSON error occurs partway through the array, items keeps the strings added so
            // far.
            if (!object.isNull(KEY_ITEMS)) {
                JSONArray array = object.getJSONArray(KEY_ITEMS);
                items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    this.items.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
        // Built after the try block, so params is set even when the JSON cannot be parsed.
        params = new RouteType(extraType, extraValue, extraParam);
    }

    public int getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getItems() {
        return items;
    }

    public RouteType getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        // The boolean is written as one byte, 1 or 0, matching the != 0 read in the Parcel
        // constructor.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeStringList(this.items);
        dest.writeParcelable(this.params, flags);
        dest.writeString(this.rawJson);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern()).append(version)
                .append(StringDecoder.decode("").intern()).append(enabled)
                .append(StringDecoder.decode("").intern()).append(items)
                .append(StringDecoder.decode("").intern()).append(params)
                .append(StringDecoder.decode("").intern()).append(rawJson);
        return sb.toString();
    }
}
