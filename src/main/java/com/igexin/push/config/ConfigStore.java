package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.storage.PropertyFile;
import com.igexin.push.task.Task;

/** Keeps the settings that the app or the server changed, in the SDK's property file. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static Task save(final String key, final String value) {
        return new Task() {
            @Override
            public void execute() {
                PropertyFile.getInstance().putString(key, value);
            }
        };
    }

    public Task saveBadgeTask() {
        return save(StringDecoder._se_v1("").intern(), String.valueOf(ConfigFlags.badgeValue));
    }

    /** Keeps the region's config as the server sent it. */
    public Task saveRegionConfigTask(String config) {
        return save(StringDecoder._se_v1("").intern(), config);
    }

    /** Keeps the addresses the region's config was fetched from. */
    public Task saveIdcConfigTask(String urls) {
        return save(StringDecoder._se_v1("").intern(), urls);
    }

    public Task saveRateLimitTask() {
        return save(StringDecoder._se_v1("").intern(), String.valueOf(ConfigFlags.rateLimitValue));
    }
}
