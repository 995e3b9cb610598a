/*
 * Keeps each named config, a map of string options, as one JSON string under its name in the
 * private preferences file "gtc_dyc", and reads them back as maps. Saving writes synchronously
 * with commit and then hands the saved map to the OptionsLoader listeners on the calling thread,
 * so a listener that reads the config back sees the new values.
 */
package com.getui.gtc.dyc;

import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.logger.DycLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Stores each named config (a map of options) as JSON in the app's private preferences. */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences("gtc_dyc", 0);
    }

    /**
     * Every key of the preferences file is taken as a config name, so the result holds each config
     * saved so far.
     */
    public Map<String, Map<String, String>> loadAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (String name : prefs().getAll().keySet()) {
            all.put(name, loadConfigByName(name));
        }
        return all;
    }

    public Map<String, String> loadConfig(SdkConfig sdkConfig) {
        return loadConfigByName(sdkConfig.getConfigName());
    }

    public Map<String, String> loadConfigByName(String configName) {
        String stored = prefs().getString(configName, null);
        // Null means the name was never saved; a stored string that fails to parse instead gives
        // the entries read before the failure, possibly an empty map.
        if (stored == null) {
            return null;
        }
        Map<String, String> config = new HashMap<>();
        try {
            JSONObject json = new JSONObject(stored);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, json.getString(key));
            }
        } catch (Exception e) {
            DycLogger.logException(e);
        }
        return config;
    }

    public void saveConfig(String configName, Map<String, String> config) {
        // The write finishes before the listeners run, and an exception from a listener leaves the
        // new value already stored.
        prefs().edit().putString(configName, new JSONObject(config).toString()).commit();
        OptionsLoader.getInstance().dispatch(configName, config);
    }
}
