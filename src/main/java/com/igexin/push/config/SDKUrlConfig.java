package com.igexin.push.config;

/** The SDK's server addresses; the server's configuration or the app sets them. */
public final class SDKUrlConfig {
    /** The push server, "socket://host:port". */
    public static String connectAddress;
    /** Where the daily diagnostic line is posted. */
    public static String biUploadServiceUrl;

    /** Addresses of the address-ranking servers. */
    public static String[] xfrAddress = new String[0];

    /** Where the region's config is fetched from, as the server last named it. */
    private static String[] idcConfigUrl;

    private SDKUrlConfig() {
    }

    /** The server's region for this client. */
    public static void setLocation(String location) {
        com.igexin.push.core.PushConfig.region = location;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    /** Whether there are several ranking servers to choose from. */
    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    public static java.util.List<String> getDefaultXfrList() {
        return new java.util.ArrayList<>(java.util.Arrays.asList(xfrAddress));
    }
}
