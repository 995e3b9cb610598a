package com.igexin.push.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/** Run-time state of the push SDK shared by its parts. */
public final class PushConfig {
    public static Context context;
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

    private PushConfig() {
    }
}
