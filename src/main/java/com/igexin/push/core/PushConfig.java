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

    /** Connection state: network seen by the last check, Wi-Fi/connectivity and screen state (on until the power service says otherwise). */
    public static boolean networkAvailable;
    public static boolean networkReady;
    public static boolean screenOn = true;
    /** Whether the push service runs (set at its start) and push is on (until the app's command turns it off, or the stored switch says off). */
    public static boolean serviceEnabled;
    public static boolean pushEnabled = true;
    /** Current reconnect back-off, ms. */
    public static long reconnectDelay;

    /** State of the push core: ids and keys of the session, app settings, times and counters it keeps. */
    public static String token;
    public static String cachedToken;
    public static String pushToken;
    public static String installId;
    public static String idFile;
    public static String clientTag;
    public static String bindingId;
    public static String extraId;
    public static String fallbackId;
    public static String deviceMarker;
    public static String deviceTag;
    public static String rawDeviceId;
    public static String routeTag;
    public static String salt;
    public static String appName;
    public static String appSecret;
    public static String channelId;
    public static String region;
    /** When the region's config was last not had, epoch ms; 0 once it was had. */
    public static long idcFailTime;
    /** The delay of the server's last redirect, as it sent it. */
    public static long redirectDelay;
    public static String moduleVersion;
    public static String pushVersion;
    public static String sdkEnv;
    public static String ackTopic;
    public static String notifyTopic;
    public static String pushHost;
    public static String pushAddress;
    public static String reportHost;
    public static String reportHostAlt;
    public static String currentSign;
    public static String expectedSign;
    public static String defaultPackage;
    public static String defaultText = "";
    public static String cachePath;
    public static String imageDir;
    public static String filePrefix;
    public static String lastDate;
    public static String launchExtra;
    /** Whether the client is logged in to the push server (the dispatcher's "active"). */
    public static boolean loggedIn;
    public static boolean sessionValid = true;
    public static boolean allowReconnect = true;
    public static boolean connectRequested;
    public static boolean suspended;
    public static boolean debugMode;
    public static boolean loggingEnabled;
    public static boolean pendingFlag;
    public static boolean scheduledBootstrap;
    public static boolean scheduledHeartbeat;
    public static boolean scheduledSync;
    public static int connectMode;
    public static int dailyCount;
    public static int feedbackCount;
    public static int maxRetries;
    public static int reconnectCount;
    public static int retryCount;
    public static long installTime;
    public static long lastAck;
    public static long lastActionTime;
    public static long lastConnect;
    public static long lastHeartbeat;
    public static long lastHeartbeatTime;
    public static long lastPoll;
    public static long lastReport;
    public static long lastSync;
    public static long lastSyncTime;
    public static long nextCheckTime;
    public static long pollInterval;
    /** The connection: wanted online (the controller's state, seen by the timers), up at the last network check, the delay of the next heartbeat. */
    public static boolean online;
    public static boolean wasOnline;
    public static boolean authenticated = true;
    public static boolean offlineMode;
    public static boolean heartbeatEnabled = true;
    public static long heartbeatDelay;
    public static long bootstrapTime;
    /** Feedback already sent, by task, message and app tag, with its time. */
    public static final java.util.Map<String, Long> feedbackMap = new java.util.concurrent.ConcurrentHashMap<>();
    /** The notifications shown, their ids by message id. */
    public static final java.util.Map<String, Integer> notificationIds = new java.util.concurrent.ConcurrentHashMap<>();

    /** Sets the session id and the token derived from it. */
    public static void setSessionId(long id) {
        sessionId = id;
        token = com.igexin.base.util.ConfigReader.hashString(String.valueOf(id));
    }

    private PushConfig() {
    }
}
