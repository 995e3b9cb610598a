package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.util.ConfigReader;
import com.igexin.push.core.CoreContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.timer.PollingTask;
import com.igexin.push.db.DatabaseTask;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.SecurityHelper;
import com.igexin.push.util.SessionStorage;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton that loads the push SDK state from a key/value table into
 * {@link PushConfig} and writes changed values back, mostly through
 * {@link TaskExecutor}.
 */
public class SessionManager implements DatabaseHook {

    // ------------------------------------------------------------------ //
    //  Logging tag                                                         //
    // ------------------------------------------------------------------ //

    public static final String LOG_PREFIX = "";

    // ------------------------------------------------------------------ //
    //  Singleton                                                           //
    // ------------------------------------------------------------------ //

    private static volatile SessionManager instance;

    private SessionManager() {}

    /**
     * Returns the singleton instance, creating it on first call.
     *
     * @return the {@code SessionManager} singleton
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ //
    //  Row keys                                                            //
    // ------------------------------------------------------------------ //

    private static final int KEY_SESSION_ID   = 1;
    private static final int KEY_ID_FILE      = 2;
    private static final int KEY_CLIENT_ID    = 3;
    private static final int KEY_DEBUG_MODE   = 4;
    private static final int KEY_LAST_POLL    = 6;
    private static final int KEY_LAST_HEARTBEAT = 8;
    private static final int KEY_LAST_ACK     = 11;
    private static final int KEY_LAST_REPORT  = 12;
    private static final int KEY_PUSH_TOKEN   = 13;
    private static final int KEY_INSTALL_ID   = 14;
    private static final int KEY_LOGGING      = 15;
    private static final int KEY_LAST_CONNECT = 16;
    private static final int KEY_BINDING_ID   = 17;
    private static final int KEY_RETRY_COUNT  = 18;
    private static final int KEY_APP_ID       = 19;
    private static final int KEY_TOKEN        = 20;
    private static final int KEY_POLL_INTERVAL = 21;
    private static final int KEY_ACK_TOPIC    = 22;
    private static final int KEY_NOTIFY_TOPIC = 23;
    private static final int KEY_CIPHER_KEY   = 25;
    private static final int KEY_PUSH_HOST    = 30;
    private static final int KEY_PUSH_ADDRESS = 31;
    private static final int KEY_LAST_SYNC    = 32;
    private static final int KEY_PUSH_ENABLED = 40;
    private static final int KEY_CHANNEL_ID   = 46;
    private static final int KEY_MAX_RETRIES  = 47;
    private static final int KEY_EXTRA_ID     = 48;
    private static final int KEY_REPORT_HOST  = 49;
    private static final int KEY_REPORT_HOST_ALT = 50;
    private static final int KEY_DEVICE_MARKER = 51;
    private static final int KEY_ROUTE_TAG    = 52;
    private static final int KEY_LAST_DATE    = 53;
    private static final int KEY_DAILY_COUNT  = 54;
    private static final int KEY_INSTALL_TIME = 55;
    private static final int KEY_EXPECTED_SIGN = 56;

    // ------------------------------------------------------------------ //
    //  State                                                               //
    // ------------------------------------------------------------------ //

    /**
     * Set by {@link #restoreState(SQLiteDatabase)}; makes the next
     * {@link #onLoad(SQLiteDatabase)} write the loaded values back.
     */
    public boolean needsSave;

    // ------------------------------------------------------------------ //
    //  DatabaseHook                                                        //
    // ------------------------------------------------------------------ //

    /**
     * Loads all stored values into {@link PushConfig} and fills in missing ones.
     *
     * @param db the SQLite database
     */
    @Override
    public final void onLoad(SQLiteDatabase db) {
        // Rows that cannot be read are logged and skipped.
        loadCipherKey(db);

        Cursor cursor = null;
        try {
            cursor = db.query(
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    null, null, null, null, StringDecoder._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(0);
                    byte[] blob = null;
                    String text = null;

                    try {
                        if (type != KEY_SESSION_ID
                                && type != KEY_INSTALL_ID
                                && type != KEY_APP_ID
                                && type != KEY_TOKEN
                                && type != KEY_CIPHER_KEY
                                && type != KEY_ACK_TOPIC
                                && type != KEY_NOTIFY_TOPIC
                                && type != KEY_PUSH_ADDRESS
                                && type != KEY_PUSH_HOST
                                && type != KEY_REPORT_HOST
                                && type != KEY_REPORT_HOST_ALT) {
                            text = cursor.getString(1);
                        } else {
                            blob = cursor.getBlob(1);
                            if (blob != null) {
                                blob = Rc4Cipher.crypt(blob, PushConfig.cipherKey);
                            }
                        }
                    } catch (Throwable t) {
                        LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + t.toString());
                        continue;
                    }

                    if (blob == null && text == null) {
                        // Both representations absent — skip this record.
                        continue;
                    }

                    switch (type) {

                        // ---- Encrypted blob keys ----

                        case KEY_SESSION_ID: {
                            String sessionStr = new String(blob);
                            try {
                                PushConfig.sessionId =
                                        sessionStr.equals(StringDecoder._se_v1("").intern())
                                                ? 0L
                                                : Long.parseLong(sessionStr);
                            } catch (Exception e) {
                                PushConfig.sessionId = 0L;
                            }
                            long loadedSessionId = PushConfig.sessionId;
                            break;
                        }

                        case KEY_TOKEN: {
                            String tokenStr = new String(blob);
                            String token = tokenStr.equals(StringDecoder._se_v1("").intern())
                                    ? null
                                    : tokenStr;
                            PushConfig.cachedToken = token;
                            PushConfig.token = token;
                            break;
                        }

                        // ---- Plain text keys ----

                        case KEY_LAST_DATE:
                            PushConfig.lastDate = text;
                            break;

                        case KEY_DAILY_COUNT:
                            PushConfig.dailyCount = Integer.parseInt(text);
                            break;

                        case KEY_INSTALL_TIME:
                            PushConfig.installTime = Long.parseLong(text);
                            break;

                        case KEY_EXPECTED_SIGN:
                            PushConfig.expectedSign = text;
                            break;

                        case KEY_LAST_POLL:
                            PushConfig.lastPoll =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_LAST_HEARTBEAT:
                            PushConfig.lastHeartbeat =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_DEBUG_MODE:
                            PushConfig.debugMode =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? true
                                            : Boolean.parseBoolean(text);
                            break;

                        case KEY_CLIENT_ID:
                            PushConfig.clientId =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_ID_FILE:
                            PushConfig.idFile =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_INSTALL_ID:
                            PushConfig.installId = new String(blob);
                            break;

                        case KEY_LAST_CONNECT:
                            PushConfig.lastConnect =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_LAST_ACK:
                            PushConfig.lastAck =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_LAST_REPORT:
                            PushConfig.lastReport =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_LAST_SYNC:
                            PushConfig.lastSync =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_LOGGING:
                            if (!text.equals(StringDecoder._se_v1("").intern())) {
                                PushConfig.loggingEnabled = Boolean.parseBoolean(text);
                                boolean loggingDebug = PushConfig.debugMode;
                            }
                            break;

                        case KEY_APP_ID: {
                            String appIdStr = new String(blob);
                            PushConfig.appId = appIdStr.equals(StringDecoder._se_v1("").intern())
                                    ? null : appIdStr;
                            break;
                        }

                        case KEY_PUSH_TOKEN:
                            PushConfig.pushToken =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_CHANNEL_ID:
                            PushConfig.channelId =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_BINDING_ID:
                            PushConfig.bindingId =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_RETRY_COUNT:
                            PushConfig.retryCount =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0
                                            : Integer.parseInt(text);
                            break;

                        case KEY_MAX_RETRIES:
                            PushConfig.maxRetries =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0
                                            : Integer.parseInt(text);
                            break;

                        case KEY_POLL_INTERVAL:
                            PushConfig.pollInterval =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? 0L
                                            : Long.parseLong(text);
                            break;

                        case KEY_EXTRA_ID:
                            PushConfig.extraId =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_DEVICE_MARKER:
                            PushConfig.deviceMarker =
                                    text.equals(StringDecoder._se_v1("").intern())
                                            ? null
                                            : text;
                            break;

                        case KEY_ROUTE_TAG: {
                            String tag = text;
                            if (StringDecoder._se_v1("").intern().equals(tag)) {
                                tag = null;
                            }
                            PushConfig.routeTag = tag;
                            break;
                        }

                        case KEY_PUSH_ENABLED: {
                            boolean pushEnabled =
                                    !text.equals(StringDecoder._se_v1("").intern())
                                            && Boolean.parseBoolean(text);
                            PushConfig.pushEnabled = pushEnabled;
                            LogHelper.log(StringDecoder._se_v1("").intern() + pushEnabled);
                            if (pushEnabled) {
                                PollingTask.Holder.getInstance().start();
                            }
                            break;
                        }

                        // ---- Encrypted blob keys that are logged ----

                        case KEY_ACK_TOPIC:
                            PushConfig.ackTopic = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.ackTopic);
                            break;

                        case KEY_NOTIFY_TOPIC:
                            PushConfig.notifyTopic = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.notifyTopic);
                            break;

                        case KEY_PUSH_ADDRESS:
                            PushConfig.pushAddress = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.pushAddress);
                            break;

                        case KEY_PUSH_HOST:
                            PushConfig.pushHost = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.pushHost);
                            break;

                        case KEY_REPORT_HOST:
                            PushConfig.reportHost = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.reportHost);
                            break;

                        case KEY_REPORT_HOST_ALT:
                            PushConfig.reportHostAlt = new String(blob).equals(StringDecoder._se_v1("").intern())
                                    ? null : new String(blob);
                            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.reportHostAlt);
                            break;
                    }
                }
            }
        } catch (Exception ignored) {
            // a read error ends the scan; the checks below still run
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // ---- Post-load consistency checks ----

        if (PushConfig.sessionId == 0L) {
            long sessionIdFallback = SessionStorage.readSessionId();
            if (sessionIdFallback != 0L) {
                PushConfig.sessionId = sessionIdFallback;
                saveBlobRow(db, KEY_SESSION_ID,
                        SecurityHelper.encryptPayload(
                                String.valueOf(sessionIdFallback).getBytes()));
            }
        }

        if (PushConfig.token == null) {
            String tokenFallback = SessionStorage.readClientId();
            if (tokenFallback != null) {
                PushConfig.cachedToken = tokenFallback;
                PushConfig.token = tokenFallback;
                saveBlobRow(db, KEY_TOKEN,
                        SecurityHelper.encryptPayload(tokenFallback.getBytes()));
            }
        }

        if (PushConfig.token == null && PushConfig.sessionId != 0L) {
            String derivedToken = ConfigReader.hashString(String.valueOf(PushConfig.sessionId));
            PushConfig.cachedToken = derivedToken;
            PushConfig.setSessionId(PushConfig.sessionId);
            saveBlobRow(db, KEY_TOKEN,
                    SecurityHelper.encryptPayload(PushConfig.token.getBytes()));
        }

        // Validate that the token/sessionId combination is self-consistent.
        boolean tokenInvalid = (StringDecoder._se_v1("").intern().equals(PushConfig.token))
                || (PushConfig.token != null
                    && !PushConfig.token.matches(StringDecoder._se_v1("").intern()));
        if (tokenInvalid) {
            if (PushConfig.sessionId != 0L) {
                SessionManager.getInstance().setSessionId(PushConfig.sessionId);
                PushConfig.cachedToken = PushConfig.token;
                SessionStorage.saveEncodedClientId();
            } else {
                PushConfig.cachedToken = null;
                PushConfig.token = StringDecoder._se_v1("").intern();
                PushConfig.sessionId = 0L;
            }
        }

        if (TextUtils.isEmpty(PushConfig.installId)
                || StringDecoder._se_v1("").intern().equals(PushConfig.installId)) {
            PushConfig.installId = ConfigReader.readConfig();
            saveBlobRow(db, KEY_INSTALL_ID,
                    SecurityHelper.encryptPayload(PushConfig.installId.getBytes()));
        }

        String idFileFromDisk = SessionStorage.readDeviceInfo();
        if (PushConfig.idFile == null
                && idFileFromDisk != null
                && idFileFromDisk.length() > 5) {
            PushConfig.idFile = idFileFromDisk;
            writeStringRow(db, KEY_ID_FILE, idFileFromDisk);
        }

        if (PushConfig.clientId == null) {
            generateClientId();
            writeStringRow(db, KEY_CLIENT_ID, PushConfig.clientId);
            String unused = PushConfig.clientId;
        }

        if (needsSave) {
            needsSave = false;

            // Persist the cipher key, encrypted with the key derived from the package name.
            if (!TextUtils.isEmpty(PushConfig.cipherKey)) {
                byte[] cipherBytes =
                        Rc4Cipher.decrypt(
                                PushConfig.cipherKey.getBytes(),
                                ConfigReader.hashString(PushConfig.context.getPackageName()));
                saveBlobRow(db, KEY_CIPHER_KEY, cipherBytes);
            }

            long sessionId = PushConfig.sessionId;
            if (sessionId != 0L) {
                saveBlobRow(db, KEY_SESSION_ID,
                        SecurityHelper.encryptPayload(
                                String.valueOf(sessionId).getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.token)) {
                saveBlobRow(db, KEY_TOKEN,
                        SecurityHelper.encryptPayload(PushConfig.token.getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.idFile) && PushConfig.idFile.length() > 5) {
                writeStringRow(db, KEY_ID_FILE, PushConfig.idFile);
            }

            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                writeStringRow(db, KEY_CLIENT_ID, PushConfig.clientId);
            }

            if (!TextUtils.isEmpty(PushConfig.channelId)) {
                writeStringRow(db, KEY_CHANNEL_ID, PushConfig.channelId);
            }

            if (!TextUtils.isEmpty(PushConfig.deviceMarker)) {
                writeStringRow(db, KEY_DEVICE_MARKER, PushConfig.deviceMarker);
            }

            if (!TextUtils.isEmpty(PushConfig.extraId)) {
                writeStringRow(db, KEY_EXTRA_ID, PushConfig.extraId);
            }
        }
    }

    /**
     * Writes the main {@link PushConfig} fields back to the database.
     *
     * @param db the SQLite database
     */
    @Override
    public final void onSave(SQLiteDatabase db) {
        // Session ID is encrypted with the runtime cipher key
        byte[] encryptedSession = Rc4Cipher.decrypt(
                String.valueOf(PushConfig.sessionId).getBytes(),
                PushConfig.cipherKey);
        long sessionId = PushConfig.sessionId;
        saveBlobRow(db, KEY_SESSION_ID, encryptedSession);

        String debugMode = String.valueOf(PushConfig.debugMode);
        writeStringRow(db, KEY_DEBUG_MODE, debugMode);

        String lastHeartbeat = String.valueOf(PushConfig.lastHeartbeat);
        writeStringRow(db, KEY_LAST_HEARTBEAT, lastHeartbeat);

        String lastSync = String.valueOf(PushConfig.lastSync);
        writeStringRow(db, KEY_LAST_SYNC, lastSync);

        String clientId = PushConfig.clientId;
        writeStringRow(db, KEY_CLIENT_ID, clientId);

        String lastAck = String.valueOf(PushConfig.lastAck);
        writeStringRow(db, KEY_LAST_ACK, lastAck);

        String lastReport = String.valueOf(PushConfig.lastReport);
        writeStringRow(db, KEY_LAST_REPORT, lastReport);

        byte[] tokenBytes = Rc4Cipher.decrypt(
                PushConfig.token.getBytes(),
                PushConfig.cipherKey);
        saveBlobRow(db, KEY_TOKEN, tokenBytes);

        String idFile = PushConfig.idFile;
        writeStringRow(db, KEY_ID_FILE, idFile);

        byte[] cipherKeyEncrypted = Rc4Cipher.decrypt(
                PushConfig.cipherKey.getBytes(),
                ConfigReader.hashString(PushConfig.context.getPackageName()));
        saveBlobRow(db, KEY_CIPHER_KEY, cipherKeyEncrypted);
    }

    @Override
    public final void onReset() { }

    // =========================================================================
    //  Setters — each one updates PushConfig and persists via TaskExecutor
    // =========================================================================

    /**
     * Updates the session ID, then persists the session ID and token.
     *
     * @param sessionId the new session ID
     * @return the task result
     */
    public final boolean setSessionId(final long sessionId) {
        PushConfig.setSessionId(sessionId);
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveBlobRow(database, KEY_SESSION_ID,
                        SecurityHelper.encryptPayload(String.valueOf(PushConfig.sessionId).getBytes()));
                SessionManager.getInstance();
                SessionManager.saveBlobRow(database, KEY_TOKEN, SessionManager.encryptString(PushConfig.token));
                SessionStorage.saveSession();
            }
        }, false, true);
    }

    /**
     * Asynchronously updates the ID-file path.
     *
     * @param idFile absolute path to the ID file
     * @return the task result
     */
    public final boolean setIdFile(String idFile) {
        PushConfig.idFile = idFile;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_ID_FILE, PushConfig.idFile);
                String saved = SessionStorage.readDeviceInfo();
                if (saved == null || saved.length() <= 5) {
                    SessionStorage.saveDeviceInfo();
                }
            }
        }, false, true);
    }

    /**
     * Asynchronously updates the push address or the push host.
     * Returns {@code false} immediately if the new value is identical to the
     * current one.
     *
     * @param address     the push address string
     * @param highPriority {@code true} to store in {@link PushConfig#pushAddress};
     *                    {@code false} to store in {@link PushConfig#pushHost}
     * @return the task result
     */
    public final boolean setPushAddress(final String address, boolean highPriority) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (highPriority && address.equals(PushConfig.pushAddress)) {
            return false;
        }
        if (!highPriority && address.equals(PushConfig.pushHost)) {
            return false;
        }
        if (highPriority) {
            PushConfig.pushAddress =
                    address.equals(StringDecoder._se_v1("").intern())
                            ? null
                            : address;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveBlobRow(database, KEY_PUSH_ADDRESS, SessionManager.encryptString(address));
                }
            }, false, true);
        } else {
            PushConfig.pushHost =
                    address.equals(StringDecoder._se_v1("").intern())
                            ? null
                            : address;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveBlobRow(database, KEY_PUSH_HOST, SessionManager.encryptString(address));
                }
            }, false, true);
        }
    }

    /**
     * Asynchronously saves the push-enabled flag.
     *
     * @param enabled {@code true} to enable continuous push
     * @return the task result
     */
    public final boolean setPushEnabled(final boolean enabled) {
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_PUSH_ENABLED, String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * Asynchronously updates the logging-enabled flag in {@link PushConfig}
     * and disables the logger if {@code false}.
     *
     * @param enabled {@code true} to enable logging
     * @return the task result, or {@code false} if unchanged
     */
    public final boolean setLoggingEnabled(boolean enabled) {
        if (PushConfig.loggingEnabled != enabled) {
            PushConfig.loggingEnabled = enabled;
            if (!enabled) {
                LogHelper.disableLogger();
            }
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(database, KEY_LOGGING, String.valueOf(PushConfig.loggingEnabled));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#retryCount} and saves it.
     *
     * @param retryCount the new retry count
     * @return the task result
     */
    public final boolean setRetryCount(final int retryCount) {
        PushConfig.retryCount = retryCount;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_RETRY_COUNT, String.valueOf(PushConfig.retryCount));
            }
        }, false, true);
    }

    /**
     * Asynchronously updates {@link PushConfig#maxRetries} and saves it.
     * Only executes if the value has changed.
     *
     * @param maxRetries the new maximum retry count
     * @return the task result, or {@code false} if unchanged
     */
    public final boolean setMaxRetries(int maxRetries) {
        if (PushConfig.maxRetries != maxRetries) {
            PushConfig.maxRetries = maxRetries;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_MAX_RETRIES, String.valueOf(PushConfig.maxRetries));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#pollInterval} and saves it.
     *
     * @param pollInterval new polling interval
     * @return the task result
     */
    public final boolean setPollInterval(final long pollInterval) {
        PushConfig.pollInterval = pollInterval;
        LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + pollInterval);
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_POLL_INTERVAL, String.valueOf(pollInterval));
            }
        }, false, true);
    }

    /**
     * Asynchronously updates the notify or ACK topic.
     *
     * @param topic       the topic string
     * @param highPriority {@code true} → notify topic; {@code false} → ACK topic
     * @return the task result; {@code false} if {@code topic} is {@code null} or unchanged
     */
    public final boolean setAckEndpoint(final String topic, boolean highPriority) {
        if (topic == null) {
            return false;
        }

        boolean changed;
        if (highPriority) {
            changed = !topic.equals(PushConfig.notifyTopic);
        } else {
            changed = !topic.equals(PushConfig.ackTopic);
        }
        if (!changed) {
            return false;
        }

        if (highPriority) {
            PushConfig.notifyTopic = topic.equals(StringDecoder._se_v1("").intern())
                    ? null : topic;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveBlobRow(
                            database, KEY_NOTIFY_TOPIC, SessionManager.encryptString(topic));
                }
            }, false, true);
        } else {
            PushConfig.ackTopic = topic.equals(StringDecoder._se_v1("").intern())
                    ? null : topic;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveBlobRow(
                            database, KEY_ACK_TOPIC, SessionManager.encryptString(topic));
                }
            }, false, true);
        }
    }

    /**
     * Asynchronously saves the given value to the database.
     *
     * @param pushToken the value to save
     * @return the task result
     */
    private boolean updatePushToken(final String pushToken) {
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_CLIENT_ID, pushToken);
            }
        }, false, true);
    }

    /**
     * Asynchronously persists the channel ID.
     *
     * @param channelId channel identifier
     * @return the task result
     */
    public final boolean setChannelId(final String channelId) {
        PushConfig.channelId = channelId;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_CHANNEL_ID, PushConfig.channelId);
            }
        }, false, true);
    }

    /**
     * Asynchronously saves a vendor push token to the database.
     *
     * @param pushToken the push token string
     * @return {@code true} if the value changed
     */
    private boolean setPushToken(String pushToken) {
        if (!pushToken.equals(PushConfig.pushToken)) {
            PushConfig.pushToken = pushToken;
            TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_PUSH_TOKEN, PushConfig.pushToken);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#appId} and saves it.
     *
     * @param appId the application ID
     * @return the task result; {@code false} if {@code appId} is empty
     */
    private boolean setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        PushConfig.appId = appId;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveBlobRow(database, KEY_APP_ID, SessionManager.encryptString(PushConfig.appId));
            }
        }, false, true);
    }

    /**
     * Asynchronously updates {@link PushConfig#lastAck} and saves it.
     *
     * @param lastAck timestamp
     * @return the task result; {@code false} if unchanged
     */
    public final boolean setLastAck(long lastAck) {
        if (PushConfig.lastAck != lastAck) {
            PushConfig.lastAck = lastAck;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(database, KEY_LAST_ACK, String.valueOf(PushConfig.lastAck));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#lastPoll} and saves it.
     *
     * @param lastPoll timestamp
     * @return the task result; {@code false} if unchanged
     */
    public final boolean setLastPoll(long lastPoll) {
        if (PushConfig.lastPoll != lastPoll) {
            PushConfig.lastPoll = lastPoll;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(database, KEY_LAST_POLL, String.valueOf(PushConfig.lastPoll));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#lastHeartbeat} and saves it.
     *
     * @param lastHeartbeat timestamp
     * @return the task result; {@code false} if unchanged
     */
    private boolean setLastHeartbeat(long lastHeartbeat) {
        if (lastHeartbeat != PushConfig.lastHeartbeat) {
            PushConfig.lastHeartbeat = lastHeartbeat;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_LAST_HEARTBEAT, String.valueOf(PushConfig.lastHeartbeat));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#lastConnect} and saves it.
     *
     * @param lastConnect timestamp
     * @return the task result; {@code false} if unchanged
     */
    private boolean setLastConnect(long lastConnect) {
        if (PushConfig.lastConnect != lastConnect) {
            PushConfig.lastConnect = lastConnect;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_LAST_CONNECT, String.valueOf(PushConfig.lastConnect));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#lastSync} and saves it.
     *
     * @param lastSync timestamp
     * @return the task result; {@code false} if unchanged
     */
    private boolean setLastSync(long lastSync) {
        if (PushConfig.lastSync != lastSync) {
            PushConfig.lastSync = lastSync;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_LAST_SYNC, String.valueOf(PushConfig.lastSync));
                }
            }, false, true);
        }
        return false;
    }

    /** When fetching the region's config last failed; 0 once it succeeded. */
    public final void setIdcFailTime(long time) {
        PushConfig.idcFailTime = time;
    }

    /**
     * Asynchronously updates {@link PushConfig#lastReport} and saves it.
     *
     * @param lastReport timestamp
     * @return {@code true} if the value changed
     */
    public boolean setLastReport(long lastReport) {
        if (PushConfig.lastReport != lastReport) {
            PushConfig.lastReport = lastReport;
            TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_LAST_REPORT, String.valueOf(PushConfig.lastReport));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#bindingId} and saves it.
     *
     * @param bindingId new binding ID string
     * @return the task result; {@code false} if unchanged
     */
    public final boolean setBindingId(String bindingId) {
        if (!bindingId.equals(PushConfig.bindingId)) {
            PushConfig.bindingId = bindingId;
            return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
                @Override
                public void executeSql() {
                    SessionManager.getInstance();
                    SessionManager.saveStringRow(
                            database, KEY_BINDING_ID, String.valueOf(PushConfig.bindingId));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Asynchronously updates {@link PushConfig#extraId} and saves it.
     *
     * @param extraId extra identifier string
     * @return the task result
     */
    public final boolean setExtraId(String extraId) {
        PushConfig.extraId = extraId;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_EXTRA_ID, PushConfig.extraId);
            }
        }, false, true);
    }

    /**
     * Asynchronously updates {@link PushConfig#deviceMarker} and saves it.
     *
     * @param deviceMarker device marker string
     * @return the task result
     */
    private boolean setDeviceMarker(String deviceMarker) {
        PushConfig.deviceMarker = deviceMarker;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_DEVICE_MARKER, PushConfig.deviceMarker);
            }
        }, false, true);
    }

    /**
     * Asynchronously updates {@link PushConfig#routeTag} and saves it.
     *
     * @param routeTag routing tag string
     * @return the task result
     */
    private boolean setRouteTag(final String routeTag) {
        PushConfig.routeTag = routeTag;
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_ROUTE_TAG, routeTag);
            }
        }, false, true);
    }

    /**
     * Asynchronously updates the report host.
     *
     * @param reportHost        the new report host string
     * @param isSecondaryHost   {@code true} → alt host key 50; {@code false} → key 49
     * @return {@code false} if the value is {@code null} or unchanged
     */
    public final boolean setReportHost(final String reportHost, final boolean isSecondaryHost) {
        if (reportHost == null) {
            return false;
        }
        boolean changed = isSecondaryHost
                ? !TextUtils.equals(PushConfig.reportHostAlt, reportHost)
                : !TextUtils.equals(PushConfig.reportHost, reportHost);
        if (!changed) {
            return false;
        }
        if (isSecondaryHost) {
            PushConfig.reportHostAlt = reportHost.equals(StringDecoder._se_v1("").intern())
                    ? null : reportHost;
        } else {
            PushConfig.reportHost = reportHost.equals(StringDecoder._se_v1("").intern())
                    ? null : reportHost;
        }
        LogHelper.log(
                LOG_PREFIX + StringDecoder._se_v1("").intern()
                + isSecondaryHost + StringDecoder._se_v1("").intern()
                + reportHost);
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveBlobRow(database, isSecondaryHost ? KEY_REPORT_HOST_ALT : KEY_REPORT_HOST,
                        SessionManager.encryptString(reportHost));
            }
        }, false, true);
    }

    /**
     * Schedules a task that writes the whole state to the database.
     */
    public void scheduleTasks() {
        TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance().onSave(database);
            }
        }, false, true);
    }

    // =========================================================================
    //  Session persistence
    // =========================================================================

    /**
     * Persists the ID-file path, session ID and session token, then checks the ID file.
     *
     * @return the task result from {@link TaskExecutor#submit}
     */
    private static boolean saveRow(final int key, final String value) {
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.saveStringRow(database, key, value);
            }
        }, false, true);
    }

    /** Sets and saves the day of the app's upstream messages counted in {@link PushConfig#dailyCount}. */
    public final boolean setLastDate(String date) {
        PushConfig.lastDate = date;
        return saveRow(KEY_LAST_DATE, date);
    }

    public final boolean setCount(int count) {
        PushConfig.dailyCount = count;
        return saveRow(KEY_DAILY_COUNT, String.valueOf(count));
    }

    /** Sets and saves the start of the day in which client-info uploads are counted. */
    public final boolean setLastTime(long time) {
        PushConfig.installTime = time;
        return saveRow(KEY_INSTALL_TIME, String.valueOf(time));
    }

    /** Sets and saves the signature the server last got. */
    public final boolean setSessionValue(String sign) {
        PushConfig.expectedSign = sign;
        return saveRow(KEY_EXPECTED_SIGN, sign);
    }

    public final boolean persistSession() {
        return TaskExecutor.getInstance().submit(new DatabaseTask(null) {
            @Override
            public void executeSql() {
                SessionManager.getInstance();
                SessionManager.saveStringRow(database, KEY_ID_FILE, PushConfig.idFile);
                SessionManager.saveBlobRow(database, KEY_SESSION_ID,
                        SessionManager.encryptString(String.valueOf(PushConfig.sessionId)));
                SessionManager.saveBlobRow(database, KEY_TOKEN, SessionManager.encryptString(PushConfig.token));
                SessionManager.refreshIdFile();
            }
        }, false, true);
    }

    /**
     * Updates the session and token in memory, then persists. The ID-file path
     * is only taken if none is set yet.
     *
     * @param token     the new session token
     * @param idFilePath absolute path to the ID file
     * @param sessionId the new session ID
     * @return the task result
     */
    private boolean setSessionState(String token, String idFilePath, long sessionId) {
        PushConfig.sessionId = sessionId;
        if (TextUtils.isEmpty(PushConfig.idFile)) {
            PushConfig.idFile = idFilePath;
        }
        PushConfig.token = token;
        return persistSession();
    }

    /**
     * Clears the session ID and token, then persists.
     *
     * @return the task result
     */
    public final boolean clearSession() {
        PushConfig.sessionId = 0L;
        PushConfig.token = StringDecoder._se_v1("").intern();
        return persistSession();
    }

    /**
     * Generates a new client ID, saves it, clears the session and resets the
     * connection counters.
     */
    public static void resetClientId() {
        String previousToken = PushConfig.token;
        LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.token);
        PushConfig.clientId = null;
        generateClientId();
        SessionManager manager = getInstance();
        String clientId = PushConfig.clientId;
        manager.updatePushToken(clientId);
        getInstance().clearSession();
        PushConfig.reconnectCount = 0;
        HeartbeatTask.getInstance().lastActiveTime = SystemClock.elapsedRealtime();
    }

    // =========================================================================
    //  Loading helpers
    // =========================================================================

    /**
     * Loads the cipher key from the database, decrypting it with the key derived
     * from the package name. Falls back to a hash of {@link PushConfig#fallbackId}.
     *
     * @param db the SQLite database
     */
    public static void loadCipherKey(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String column = StringDecoder._se_v1("").intern();
            cursor = db.query(
                    StringDecoder._se_v1("").intern(),
                    new String[]{column},
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] encrypted = cursor.getBlob(cursor.getColumnIndex(column));
                PushConfig.cipherKey = new String(
                        Rc4Cipher.crypt(encrypted, ConfigReader.hashString(
                                CoreContext.appContext.getPackageName())));
            }
        } catch (Exception ignored) {
            // cursor read failure — default will be applied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (PushConfig.cipherKey == null) {
            String fallback = PushConfig.fallbackId;
            if (fallback == null) {
                fallback = StringDecoder._se_v1("").intern();
            }
            PushConfig.cipherKey = ConfigReader.hashString(fallback);
        }
        PushConfig.xorKey = PushConfig.cipherKey.getBytes();
        LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern());
    }

    /**
     * Reloads the stored values and marks them to be written back on the next load.
     *
     * @param db the database
     */
    private void restoreState(SQLiteDatabase db) {
        needsSave = true;
        loadCipherKey(db);
        byte[] sessionBlob = readBlobRow(db, KEY_SESSION_ID);
        String placeholder = StringDecoder._se_v1("").intern();
        if (sessionBlob != null) {
            try {
                String sessionStr = new String(sessionBlob);
                PushConfig.sessionId = sessionStr.equals(placeholder) ? 0L : Long.parseLong(sessionStr);
            } catch (Exception ignored) {
                // parsing failure — keep the previous value
            }
            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.sessionId);
        }
        byte[] tokenBlob = readBlobRow(db, KEY_TOKEN);
        if (tokenBlob != null) {
            String tokenStr = new String(tokenBlob);
            if (tokenStr.equals(placeholder)) {
                tokenStr = null;
            }
            PushConfig.cachedToken = tokenStr;
            PushConfig.token = tokenStr;
            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + tokenStr);
        }
        String clientId = readStringRow(db, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            PushConfig.clientId = clientId.equals(placeholder) ? null : clientId;
        }
        String unused = PushConfig.clientId;
        String idFile = readStringRow(db, KEY_ID_FILE);
        if (!TextUtils.isEmpty(idFile)) {
            PushConfig.idFile = idFile.equals(placeholder) ? null : idFile;
        }
        String channelId = readStringRow(db, KEY_CHANNEL_ID);
        if (!TextUtils.isEmpty(channelId)) {
            PushConfig.channelId = channelId.equals(placeholder) ? null : channelId;
        }
        String extraId = readStringRow(db, KEY_EXTRA_ID);
        if (!TextUtils.isEmpty(extraId)) {
            PushConfig.extraId = extraId.equals(placeholder) ? null : extraId;
        }
        String marker = readStringRow(db, KEY_DEVICE_MARKER);
        if (!TextUtils.isEmpty(marker)) {
            PushConfig.deviceMarker = marker.equals(placeholder) ? null : marker;
        }
    }

    /**
     * Loads the session ID from row 1.
     *
     * @param db the database
     */
    private static void loadSessionId(SQLiteDatabase db) {
        byte[] blob = readBlobRow(db, KEY_SESSION_ID);
        if (blob != null) {
            String str = new String(blob);
            try {
                PushConfig.sessionId =
                        str.equals("") ? 0L : Long.parseLong(str);
            } catch (Exception ignored) {
                // parsing failure — keep the previous value
            }
            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.sessionId);
        }
    }

    /**
     * Loads the session token from row 20.
     *
     * @param db the database
     */
    private static void loadToken(SQLiteDatabase db) {
        byte[] blob = readBlobRow(db, KEY_TOKEN);
        if (blob != null) {
            String tokenStr = new String(blob);
            if (tokenStr.equals(StringDecoder._se_v1("").intern())) {
                tokenStr = null;
            }
            PushConfig.cachedToken = tokenStr;
            PushConfig.token = tokenStr;
            LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + tokenStr);
        }
    }

    /**
     * Loads the client ID from row 3 (plain string).
     *
     * @param db the database
     */
    private static void loadClientId(SQLiteDatabase db) {
        String clientId = readStringRow(db, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            PushConfig.clientId = clientId.equals(StringDecoder._se_v1("").intern()) ? null : clientId;
        }
        String unused = PushConfig.clientId;
    }

    /**
     * Loads the ID-file path from row 2 (plain string).
     *
     * @param db the database
     */
    private static void loadIdFile(SQLiteDatabase db) {
        String idFile = readStringRow(db, KEY_ID_FILE);
        if (!TextUtils.isEmpty(idFile)) {
            PushConfig.idFile = idFile.equals(StringDecoder._se_v1("").intern()) ? null : idFile;
        }
    }

    /**
     * Loads the channel ID from row 46 (plain string).
     *
     * @param db the database
     */
    private static void loadChannelId(SQLiteDatabase db) {
        String channelId = readStringRow(db, KEY_CHANNEL_ID);
        if (!TextUtils.isEmpty(channelId)) {
            PushConfig.channelId = channelId.equals(StringDecoder._se_v1("").intern())
                    ? null : channelId;
        }
    }

    /**
     * Loads the extra ID from row 48 (plain string).
     *
     * @param db the database
     */
    private static void loadExtraId(SQLiteDatabase db) {
        String extraId = readStringRow(db, KEY_EXTRA_ID);
        if (!TextUtils.isEmpty(extraId)) {
            PushConfig.extraId = extraId.equals(StringDecoder._se_v1("").intern())
                    ? null : extraId;
        }
    }

    /**
     * Loads the device marker from row 51 (plain string).
     *
     * @param db the database
     */
    private static void loadDeviceMarker(SQLiteDatabase db) {
        String marker = readStringRow(db, KEY_DEVICE_MARKER);
        if (!TextUtils.isEmpty(marker)) {
            PushConfig.deviceMarker = marker.equals(StringDecoder._se_v1("").intern())
                    ? null : marker;
        }
    }

    // =========================================================================
    //  DB read / write primitives
    // =========================================================================

    /**
     * Writes a plain-string row to the database.
     *
     * @param db    the database
     * @param key   the row key
     * @param value the string value (may be {@code null})
     */
    public static void saveStringRow(SQLiteDatabase db, int key, String value) {
        writeStringRow(db, key, value);
    }

    /**
     * Reads a blob row and decrypts it with {@link PushConfig#cipherKey}.
     *
     * @param db  the database
     * @param key the row key
     * @return the decrypted byte array, or {@code null} on error / not found
     */
    public static byte[] readBlobRow(SQLiteDatabase db, int key) {
        Cursor cursor = null;
        try {
            String column = StringDecoder._se_v1("").intern();
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern()
                            + key, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] raw = cursor.getBlob(cursor.getColumnIndex(column));
                return Rc4Cipher.crypt(raw, PushConfig.cipherKey);
            }
        } catch (Exception ignored) {
            // treat as not-found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads a plain-string row.
     *
     * @param db  the database
     * @param key the row key
     * @return the stored string, or {@code null} on error / not found
     */
    public static String readStringRow(SQLiteDatabase db, int key) {
        Cursor cursor = null;
        try {
            String column = StringDecoder._se_v1("").intern();
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern()
                            + key, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception ignored) {
            // treat as not-found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes a plain-string row using {@code REPLACE} semantics.
     *
     * @param db    the database
     * @param key   the row key
     * @param value the string value (stored as-is; not encrypted)
     */
    private static void writeStringRow(SQLiteDatabase db, int key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), key);
        cv.put(StringDecoder._se_v1("").intern(), value);
        db.replace(StringDecoder._se_v1("").intern(), null, cv);
    }

    /**
     * Writes a byte array row using {@code REPLACE} semantics. The caller is
     * responsible for encrypting the data before calling this method.
     *
     * @param db    the database
     * @param key   the row key
     * @param blob  the encrypted byte array (may be {@code null})
     */
    public static void saveBlobRow(SQLiteDatabase db, int key, byte[] blob) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), key);
        cv.put(StringDecoder._se_v1("").intern(), blob);
        db.replace(StringDecoder._se_v1("").intern(), null, cv);
    }

    // =========================================================================
    //  Client-ID generation
    // =========================================================================

    /**
     * Generates a new client ID and stores it in {@link PushConfig#clientId}.
     * IDs of 64 characters or more are cut to 62.
     */
    public static void generateClientId() {
        String installTag = PushConfig.fallbackId;
        String suffix;
        if (!TextUtils.isEmpty(installTag) && installTag.length() > 8) {
            suffix = installTag;
        } else if (Build.VERSION.SDK_INT >= 26) {
            try {
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                suffix = sb
                        .append(ConfigReader.hashString(randomDigits() + PushConfig.salt + UUID.randomUUID()))
                        .toString();
            } catch (Throwable ex) {
                LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + ex.toString());
                suffix = new StringBuilder(StringDecoder._se_v1("").intern()).append(randomDigits()).toString();
            }
        } else {
            suffix = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(DeviceInfo.getDeviceId())
                    .toString();
        }

        PushConfig.clientId = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(suffix)
                .append(StringDecoder._se_v1("").intern())
                .append(System.currentTimeMillis())
                .toString();

        if (PushConfig.clientId.length() >= 64) {
            try {
                PushConfig.clientId = PushConfig.clientId.substring(0, 62);
            } catch (Throwable ex) {
                LogHelper.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + ex.toString());
            }
        }
    }

    /**
     * Returns a 15-digit random numeric string.
     *
     * @return random digit string of length 15
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random random = new Random(Math.abs(seed));
        for (int i = 0; i < 15; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // =========================================================================
    //  Id-file persistence
    // =========================================================================

    /**
     * Saves the session record and rewrites the ID file when it is missing or
     * too short.
     */
    public static void refreshIdFile() {
        SessionStorage.saveSession();
        String saved = SessionStorage.readDeviceInfo();
        if (saved == null || saved.length() <= 5) {
            SessionStorage.saveDeviceInfo();
        }
    }

    /**
     * Saves the session record and rewrites the ID file when it is missing or
     * too short.
     */
    private static void ensureIdFile() {
        SessionStorage.saveSession();
        String saved = SessionStorage.readDeviceInfo();
        if (saved == null || saved.length() <= 5) {
            SessionStorage.saveDeviceInfo();
        }
    }

    // =========================================================================
    //  Encryption helpers
    // =========================================================================

    /**
     * Encrypts a string using {@link SecurityHelper#encryptPayload(byte[])}.
     *
     * @param value the string to encrypt
     * @return encrypted bytes
     */
    public static byte[] encryptString(String value) {
        return SecurityHelper.encryptPayload(value.getBytes());
    }

    /**
     * Encrypts a string using {@link SecurityHelper#encryptPayload(byte[])}.
     *
     * @param value the string to encrypt
     * @return encrypted bytes
     */
    private static byte[] encryptText(String value) {
        return SecurityHelper.encryptPayload(value.getBytes());
    }
}
