package com.igexin.push.config;

/** Settings of the push SDK that the server's configuration can change. */
public final class ConfigFlags {
    /** Encoded packets at least this long are marked compressible. */
    public static int packetSizeThreshold = 100 * 1024;

    /** Whether app launches are recorded in the launch log; the server's configuration turns it on. */
    public static boolean logEnabled;

    /** Largest request body the signed HTTP task sends, in KB. */
    public static int maxPayloadKb = 100;

    /** Sends of a pending upstream message before it is dropped. */
    public static int MAX_RETRY_COUNT = 3;

    /** Switches of the app's commands, which the server's configuration can turn off, and their values. */
    public static boolean enableStatusReport = true;
    public static boolean feedbackEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean badgeEnabled = true;
    public static boolean dataReportEnabled = true;
    public static boolean rateLimitEnabled = true;
    public static boolean feedbackLimitEnabled = true;
    public static int badgeValue;
    public static int rateLimitValue;
    /** Non-zero when the service polls instead of keeping its connection. */
    public static int pollMode;
    /** Seconds an urgent packet waits for its answer. */
    public static int connectTimeout = 10;
    /** How often the polling timer tries to connect, ms. */
    public static long pollingInterval = 30L * 60 * 1000;

    /** Rules of the server's configuration, as separated lists; null or the "none" value when unset. */
    public static String allowedKeywords;
    public static String allowedPrefixes;
    public static String blockedPackages;
    public static String blockedClasses;
    public static String brandRules;
    public static String deviceRules;
    /** Until when the SDK holds off connecting, epoch ms; every caller connects only once it has passed. */
    public static long expireTime;
    /** Quiet hours: start hour and length in hours; 0 hours means none. */
    public static int quietStart;
    public static int quietDuration;

    private ConfigFlags() {
    }
}
