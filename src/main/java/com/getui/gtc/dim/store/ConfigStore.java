/*
 * Singleton whose creation registers DeviceInfo.unlockReceiver for one intent action. Its static
 * helpers parse delimited key/value text into DeviceInfo's shared maps. Entries are split by one
 * constant and each entry by another. Parts beyond the second are ignored, entries with fewer than
 * two parts are skipped, and a repeated key overwrites the earlier value.
 */
package com.getui.gtc.dim.store;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.DimLogger;

import java.util.HashMap;
import java.util.Map;

public final class ConfigStore {

    /**
     * Starts empty; nothing in this class adds to it.
     */
    public final Map<String, Integer> counts;

    private ConfigStore() {
        counts = new HashMap<>();
        // Registered once, when the holder first builds the instance.
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.unlockReceiver, filter);
    }

    /**
     * 解析键值对，键转小写后存入 brandMap
     */
    public static void registerEntries(String message) {
        // Only the key is lowercased, so an entry "Key<sep>Value" stores key "key" with value
        // "Value"; null or empty input does nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String[] array = message.split(StringDecoder._se_v1("").intern());
        for (String ms : array) {
            ms = ms.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] lines = ms.split(separator);
            if (lines.length >= 2) {
                DeviceInfo.brandMap.put(lines[0].trim().toLowerCase(), lines[1].trim());
                DimLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(lines[0].trim()).append(separator).append(lines[1].trim()).toString());
            }
        }
    }

    /**
     * 整体转小写后解析键值对，存入 customRomMap
     */
    public static void registerLowerEntries(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The whole message is lowercased before splitting, so values are stored in lowercase too,
        // unlike in registerEntries.
        String[] array = message.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String ms : array) {
            ms = ms.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] lines = ms.split(separator);
            if (lines.length >= 2) {
                DeviceInfo.customRomMap.put(lines[0].trim(), lines[1].trim());
                DimLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(lines[0].trim()).append(separator).append(lines[1].trim()).toString());
            }
        }
    }

    public static final class SingletonHolder {
        private static final ConfigStore instance = new ConfigStore();

        public static ConfigStore getInstance() {
            return SingletonHolder.instance;
        }
    }
}
