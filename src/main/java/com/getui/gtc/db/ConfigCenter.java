package com.getui.gtc.db;

/** Owns the layer's database: the state table and the table of stored ids. */
public final class ConfigCenter {
    public final SdkStateTable store = new SdkStateTable();
    public final ExtraTable configStore = new ExtraTable();

    private ConfigCenter() {
        new SdkDatabase().attach(store, configStore);
        store.initCache();
        configStore.initCache();
    }

    public static final class Holder {
        private static final ConfigCenter instance = new ConfigCenter();

        public static ConfigCenter getInstance() {
            return instance;
        }
    }
}
