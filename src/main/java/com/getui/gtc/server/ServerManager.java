package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server hosts of each kind (key), from the app's manifest meta-data: the one in use, and a
 * switch to the next when one fails.
 */
public final class ServerManager {
    private static final Map<String, List<String>> buildIn = new HashMap<>();
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {}

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        buildIn.putAll(map);
    }

    /** Takes the built-in lists as the lists in use, each from its first host. */
    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : buildIn.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    public static synchronized String getServer(String key) {
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(current.get(key));
    }

    /** Marks the host as the one to keep using. */
    public static synchronized void confirmServer(String key, String host) {
        List<String> list = servers.get(key);
        if (list != null && list.contains(host)) {
            current.put(key, list.indexOf(host));
        }
    }

    /** Moves on from a failed host (the one in use, else its first place) to the next one; false when none is left. */
    public static synchronized boolean switchServer(String key, String host) {
        List<String> list = servers.get(key);
        if (list == null) {
            return false;
        }
        int index = host != null && host.equals(getServer(key)) ? current.get(key) : list.indexOf(host);
        if (index < 0 || index + 1 >= list.size()) {
            return false;
        }
        current.put(key, index + 1);
        return true;
    }
}
