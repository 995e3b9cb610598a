/*
 * Describes one named switch with a description, enabled flag, tag and category, either built from
 * a JSON object by parse or restored from a Parcel. parse reads only the name, the description and
 * the enable flag. Tag and category are set only through their setters or a Parcel. writeToParcel
 * and the Parcel constructor share a fixed field order that both sides must keep.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
        @Override
        public SwitchConfig createFromParcel(final Parcel in) {
            return new SwitchConfig(in);
        }

        @Override
        public SwitchConfig[] newArray(final int size) {
            return new SwitchConfig[size];
        }
    };
    private String name;
    private String description;
    private String tag;
    private String category;
    /**
     * Stays false when the JSON lacks the enable key or parse receives a null object.
     */
    private boolean enabled = false;

    public SwitchConfig() {
    }

    /**
     * Reads name, description, enabled byte, tag and category, the same order writeToParcel writes
     * them; changing one side alone misreads every later field.
     */
    public SwitchConfig(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.enabled = in.readByte() != 0;
        this.tag = in.readString();
        this.category = in.readString();
    }

    /**
     * Always returns a new instance, never null. A null object or a JSON error is logged and
     * leaves the unread fields at their defaults, with enabled false.
     */
    public static SwitchConfig parse(JSONObject jsonObject) {
        String KEY_ENABLE = StringDecoder.decode("").intern();
        String KEY_DESCRIPTION = StringDecoder.decode("").intern();
        String KEY_NAME = StringDecoder.decode("").intern();
        SwitchConfig config = new SwitchConfig();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KEY_NAME)) {
                    config.setName(jsonObject.getString(KEY_NAME));
                }

                if (!jsonObject.isNull(KEY_DESCRIPTION)) {
                    config.setDescription(jsonObject.getString(KEY_DESCRIPTION));
                }

                if (!jsonObject.isNull(KEY_ENABLE)) {
                    // The flag is inverted from the JSON integer: 0 sets enabled to true, and any
                    // other value, such as 1, sets it to false.
                    config.setEnabled(jsonObject.getInt(KEY_ENABLE) == 0);
                }
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
            }
        } else {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return config;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        // Enabled is written as one byte between description and tag, and is read back as true for
        // any nonzero byte.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.tag);
        dest.writeString(this.category);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern()).append(name)
                .append(StringDecoder.decode("").intern()).append(description)
                .append(StringDecoder.decode("").intern()).append(enabled)
                .append(StringDecoder.decode("").intern()).append(tag)
                .append(StringDecoder.decode("").intern()).append(category);
        return sb.toString();
    }
}
