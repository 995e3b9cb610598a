package com.igexin.push.config;

/** The SDK's server addresses; the server's configuration or the app sets them. */
public final class SDKUrlConfig {
    /** Where the daily diagnostic line is posted. */
    public static String biUploadServiceUrl;

    private SDKUrlConfig() {
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }
}
