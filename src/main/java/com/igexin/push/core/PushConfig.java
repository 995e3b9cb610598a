package com.igexin.push.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/** Run-time state of the push SDK shared by its parts. */
public final class PushConfig {
    /** The application context; set under both names, as parts of the SDK read one or the other. */
    public static Context context;
    public static Context appContext;
    public static String brand;
    /** Description of the system (ROM and version) used by the device rules. */
    public static String systemInfo;
    /** Rules of the server's configuration: device rules, allowed packages, blocked system keywords. */
    public static String deviceRules;
    public static String allowedPackages;
    public static String blockedKeywords;
    /** The AES key of stored data, and the RC4 key it is kept under. */
    public static byte[] sessionKey;
    public static byte[] storageKey;
    public static String appId;
    public static String appKey;
    public static String clientId;
    public static long sessionId;
    /** Key of the RC4 that protects the session file and stored payloads. */
    public static String cipherKey;
    /** XOR mask of the client id kept in the property file. */
    public static byte[] xorKey;
    public static String sessionFilePath;
    public static String sessionHeader;
    public static String deviceInfo;
    public static String deviceInfoPath;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static long lastLogTime;
    /** The debug log is written while this is set and the deadline has not passed. */
    public static boolean loggingForced;
    public static long loggingDeadline;

    /** Connection state: network seen by the last check, Wi-Fi/connectivity and screen state. */
    public static boolean networkAvailable;
    public static boolean networkReady;
    public static boolean screenOn;
    /** Whether the push service runs and push is turned on. */
    public static boolean serviceEnabled;
    public static boolean pushEnabled;
    /** Current reconnect back-off, ms. */
    public static long reconnectDelay;

    private PushConfig() {
    }
}
