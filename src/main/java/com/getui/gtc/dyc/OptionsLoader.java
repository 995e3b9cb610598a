/*
 * Holds the listeners that ConfigManager.saveConfig notifies after each save, calling them in the
 * order they were added.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the config listeners and tells them of each saved config. */
public final class OptionsLoader {
    private static final OptionsLoader instance = new OptionsLoader();
    /**
     * A copy-on-write list lets dispatch walk a snapshot, so listeners added or removed while it
     * runs only count from the next save; a listener added twice is called twice.
     */
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static OptionsLoader getInstance() {
        return instance;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    void dispatch(String configName, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(configName, config);
        }
    }
}
