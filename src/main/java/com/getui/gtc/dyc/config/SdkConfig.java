/*
 * Carries the settings of one SDK config request: app id, key and secret, API host, config name,
 * region, tag, cache duration and a listener. Instances come from Builder, which supplies defaults
 * for host and cache duration, or from a Parcel. writeToParcel and the Parcel constructor use the
 * same field order. The listener is never parcelled, so an instance rebuilt from a Parcel has a
 * null listener.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

public class SdkConfig implements Parcelable {

    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so fields are read back in the order
            // writeToParcel wrote them.
            return new SdkConfig(in);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public static final String CONFIG_FILE_NAME = "sdkconfig";

    private String appId;
    private String appKey;
    private String appSecret;
    private String apiHost;
    private String configName;
    private String region;
    private String tag;
    private ConfigListener listener;
    //缓存时长
    private long cacheDuration;

    /**
     * Reads must follow writeToParcel exactly: appId, appKey, appSecret, tag, configName, region,
     * apiHost, then cacheDuration. Swapping two string reads would put each value into the other
     * field without any error.
     */
    public SdkConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        tag = in.readString();
        configName = in.readString();
        region = in.readString();
        apiHost = in.readString();
        cacheDuration = in.readLong();
    }

    /**
     * region is not copied because Builder has no region, so a built config has a null region
     * until setRegion is called.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.apiHost = builder.apiHost;
        this.configName = builder.configName;
        this.tag = builder.tag;
        this.cacheDuration = builder.cacheDuration;
        this.listener = builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; a new field has to go at the same
        // position in both methods.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(tag);
        dest.writeString(configName);
        dest.writeString(region);
        dest.writeString(apiHost);
        dest.writeLong(cacheDuration);
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        /**
         * The default host comes from StringDecoder and is kept unless setApiHost replaces it.
         */
        private String apiHost = StringDecoder._se_v1("").intern();
        private String configName;
        private String tag;
        private ConfigListener listener;
        /**
         * 12 * 60 * 60 * 1000 = 43,200,000 ms, a 12-hour default; the int product fits in an int
         * before it is widened to long.
         */
        private long cacheDuration = 12 * 60 * 60 * 1000;

        public Builder() {
        }

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setConfigName(String configName) {
            this.configName = configName;
            return this;
        }

        public Builder setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        public Builder setListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build checks nothing; an empty id, key, secret or tag shows up only when the config
         * reaches ConfigApi.getConfig.
         */
        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig(this);
            return sdkConfig;
        }
    }


}
