package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.http.RequestSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules known to the core worker, by module name. A module that reports itself gets its
 * config from the config server, which is kept as the dynamic config of that name.
 */
public final class StubCache {
    public final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    public void update(SdkInfo info) {
        modules.put(info.getModuleName(), info);
        Map<String, String> config = RequestSender.requestConfig(info, null);
        if (config != null) {
            ConfigManager.getInstance().saveConfig(info.getModuleName(), config);
        }
    }

    public void delete(String category) {
        modules.remove(category);
    }

    public static final class Holder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }
}
