package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a stored config changes. */
public interface ConfigListener {
    void onConfigChanged(String configName, Map<String, String> config);
}
