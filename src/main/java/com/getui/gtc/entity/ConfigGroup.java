/*
 * Builds a group of numbered config items from a string map: one map value holds JSON with a group
 * name and an item array, and another holds a separated list of item ids to flag as marked. Items
 * live in a SparseArray keyed by item id, so position-based access follows ascending id order and
 * a later item with a repeated id replaces the earlier one. toJson writes the group back out by
 * nesting each item's own toJson. ConfigItem can also pass through a Parcel, using one fixed field
 * order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logutil.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigGroup {
    /**
     * Keys are item ids and SparseArray keeps them sorted, so an index here is a position in
     * ascending id order, not an id.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();
    private String groupName;

    public static ConfigGroup parse(Map<String, String> map) {
        ConfigGroup configGroup = null;
        // These keys are decoded once because they are used again for every item; the name key
        // serves both the group name and each item name.
        String ttlKey = StringDecoder.decode("").intern();
        String enabledKey = StringDecoder.decode("").intern();
        String nameKey = StringDecoder.decode("").intern();
        String data = map.get(StringDecoder.decode("").intern());
        // With no JSON value the result is null and the mark step never runs, so callers must
        // check for null.
        if (TextUtils.isEmpty(data)) {
            return configGroup;
        }

        // Any failure here, such as a required field missing from a single item, drops the whole
        // group: configGroup stays null and the method returns null even when a mark list is
        // present.
        try {
            JSONObject group = new JSONObject(data);
            ConfigGroup parsed = new ConfigGroup();
            parsed.groupName = group.getString(nameKey);
            JSONArray items = group.getJSONArray(StringDecoder.decode("").intern());
            if (items != null && items.length() > 0) {
                int itemCount = items.length();
                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = items.getJSONObject(i);
                    ConfigItem configItem = new ConfigItem();
                    configItem.itemId = item.getInt(StringDecoder.decode("").intern());
                    configItem.name = item.getString(nameKey);
                    configItem.category = item.getString(StringDecoder.decode("").intern());
                    configItem.label = item.getString(StringDecoder.decode("").intern());
                    configItem.description = item.getString(StringDecoder.decode("").intern());
                    configItem.url = item.getString(StringDecoder.decode("").intern());
                    configItem.hash = item.getString(StringDecoder.decode("").intern());
                    // The enabled flag and the TTL are optional; when absent they keep their
                    // defaults of false and 0.
                    if (item.has(enabledKey)) {
                        configItem.enabled = item.getBoolean(enabledKey);
                    }
                    if (item.has(ttlKey)) {
                        // TTL arrives as whole seconds in text and is kept in milliseconds: "30"
                        // becomes 30000, while unparseable text is logged and leaves 0.
                        String valueString = item.getString(ttlKey);
                        long ttl = 0L;
                        try {
                            ttl = Long.parseLong(valueString) * 1000;
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                        configItem.ttl = ttl;
                    }
                    // put replaces any item already stored under the same id, so the last
                    // duplicate in the array wins.
                    parsed.items.put(configItem.itemId, configItem);
                }
            }
            configGroup = parsed;
        } catch (Throwable e) {
            LogUtil.error(e);
        }

        // 检查标记
        String markString = map.get(StringDecoder.decode("").intern());
        if (configGroup != null && !TextUtils.isEmpty(markString)) {
            // The separator is passed to String.split, which treats it as a regular expression;
            // for pieces "3", "x" and "9" with items 3 and 5 present, "x" is skipped and only item
            // 3 ends up marked.
            String[] markIds = markString.split(StringDecoder.decode("").intern());
            for (String id_ : markIds) {
                int id = 0;
                try {
                    id = Integer.parseInt(id_);
                } catch (Exception e) {
                    continue;
                }
                // Ids with no matching item are ignored.
                ConfigItem item = configGroup.getItem(id);
                if (item != null) {
                    item.marked = true;
                }
            }
        }

        return configGroup;
    }

    public final ConfigItem getItem(int key) {
        return items.get(key);
    }

    public final ConfigItem getItemAt(int i) {
        // i is a position from 0 to items.size() - 1 in ascending id order; the key at that
        // position is looked up again to fetch the item.
        return items.get(items.keyAt(i));
    }

    public final void removeItem(int index) {
        // Takes a position like getItemAt, not an item id like getItem.
        items.removeAt(index);
    }

    /**
     * Errors are only logged, so the returned string holds whatever was added before the failure.
     */
    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode("").intern(), groupName);
            JSONArray itemArray = new JSONArray();
            object.put(StringDecoder.decode("").intern(), itemArray);
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ConfigGroup.ConfigItem item = items.get(items.keyAt(i));
                // Each item's string is parsed back into a JSONObject so it nests as an object
                // rather than as an escaped string.
                JSONObject itemObject = new JSONObject(item.toJson());
                itemArray.put(i, itemObject);
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        }
        return object.toString();
    }


    /**
     * Mutable holder for one config entry; Parcelable lets it be sent through a Parcel.
     */
    public final static class ConfigItem implements Parcelable {
        public int itemId;
        public String name;
        public String category;
        public String label;
        public String description;
        public String url;
        public String hash;
        public long ttl;
        public boolean enabled;
        public boolean marked;

        public ConfigItem() {
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them, with description coming
         * after ttl, so any change to one method needs the same change in the other.
         */
        public ConfigItem(Parcel in) {
            itemId = in.readInt();
            name = in.readString();
            category = in.readString();
            label = in.readString();
            url = in.readString();
            hash = in.readString();
            ttl = in.readLong();
            description = in.readString();
            // Each boolean travels as one byte, where any nonzero value means true.
            enabled = in.readByte() != 0;
            marked = in.readByte() != 0;
        }

        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public ConfigItem createFromParcel(Parcel in) {
                return new ConfigItem(in);
            }

            @Override
            public ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemId);
            dest.writeString(name);
            dest.writeString(category);
            dest.writeString(label);
            dest.writeString(url);
            dest.writeString(hash);
            dest.writeLong(ttl);
            dest.writeString(description);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (marked ? 1 : 0));
        }

        /**
         * The marked flag is not written here, so a group rebuilt from this JSON marks items only
         * through the separate mark list.
         */
        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode("").intern(), itemId);
                jsonObject.put(StringDecoder.decode("").intern(), name);
                jsonObject.put(StringDecoder.decode("").intern(), category);
                jsonObject.put(StringDecoder.decode("").intern(), label);
                jsonObject.put(StringDecoder.decode("").intern(), description);
                jsonObject.put(StringDecoder.decode("").intern(), enabled);
                // Converts milliseconds back to whole seconds as text, dropping any remainder:
                // 30500 becomes "30".
                String ttl_ = String.valueOf(ttl / 1000);
                jsonObject.put(StringDecoder.decode("").intern(), ttl_);
                jsonObject.put(StringDecoder.decode("").intern(), hash);
                jsonObject.put(StringDecoder.decode("").intern(), url);
            } catch (Exception e) {
                LogUtil.warn(e);
            }
            return jsonObject.toString();
        }
    }
}
