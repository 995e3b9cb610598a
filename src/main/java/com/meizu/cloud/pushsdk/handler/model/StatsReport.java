/*
 * Collects four identifiers (message, task, device and app) and serializes them as a JSON string
 * through toParams. Instances are normally made with newBuilder and Builder.build, whose
 * constructor replaces any null identifier with an empty string. The no-argument constructor skips
 * that step and leaves every field null.
 */
package com.meizu.cloud.pushsdk.handler.model;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.connection.util.JsonBuilder;

public class StatsReport {
    private String appId;
    private String deviceId;
    private String messageId;
    private String taskId;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds the keys in the order messageId, taskId, deviceId, appId; after building through
     * Builder none of these values is null.
     */
    public String toParams() {
        JsonBuilder jb = new JsonBuilder();
        jb.put(StringDecoder.decode("").intern(), this.messageId);
        jb.put(StringDecoder.decode("").intern(), this.taskId);
        jb.put(StringDecoder.decode("").intern(), this.deviceId);
        jb.put(StringDecoder.decode("").intern(), this.appId);
        return jb.toString();
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getAppId() {
        return this.appId;
    }

    public StatsReport(Builder builder) {
        // The empty string is the default for all four fields; str is reused for appId, so it is
        // overwritten only after the first three fields have taken their defaults.
        String str = "";
        // For example, a builder with only messageId set to "m1" yields messageId "m1" and empty
        // strings for taskId, deviceId and appId.
        this.messageId = builder.messageId != null ? builder.messageId : str;
        this.taskId = builder.taskId != null ? builder.taskId : str;
        this.deviceId = builder.deviceId != null ? builder.deviceId : str;
        if (builder.appId != null) {
            str = builder.appId;
        }
        this.appId = str;
    }

    public StatsReport() {
    }
    
    /**
     * Stores values as given, including nulls, and each setter returns the builder for chaining;
     * calling a setter twice keeps the last value.
     */
    public static class Builder {
        private String appId;
        private String deviceId;
        private String messageId;
        private String taskId;
        
        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }
        
        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }
        
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
        
        public StatsReport build() {
            return new StatsReport(this);
        }
    }
}
