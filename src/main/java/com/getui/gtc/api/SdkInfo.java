/*
 * Carries a module's name, app id, version, client id, a url and a map of stub names to loaded
 * flags; the nested Builder fills one instance field by field and build() returns it.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/** What a module tells the core worker about itself. */
public final class SdkInfo {
    private String moduleName;
    private String appid;
    private String version;
    private String cid;
    private String psUrl;
    /**
     * Public and mutable: addStub writes here, and a later put with the same name replaces the
     * earlier flag.
     */
    public final Map<String, Boolean> stubs = new HashMap<>();

    public String getPsUrl() {
        return psUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getCid() {
        return cid;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public static final class Builder {
        /**
         * The builder sets fields on this one instance and build() hands out that same object, so
         * setter calls made after build() still change it.
         */
        private final SdkInfo info = new SdkInfo();

        public Builder moduleName(String moduleName) {
            info.moduleName = moduleName;
            return this;
        }

        public Builder appid(String appid) {
            info.appid = appid;
            return this;
        }

        public Builder version(String version) {
            info.version = version;
            return this;
        }

        public Builder cid(String cid) {
            info.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            info.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String name, boolean loaded) {
            info.stubs.put(name, loaded);
            return this;
        }

        public SdkInfo build() {
            return info;
        }
    }
}
