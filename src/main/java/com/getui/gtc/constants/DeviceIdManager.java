/*
 * Works out the client ID that the rest of the SDK reads from clientId, and registers the server
 * address lists taken from the app manifest. init() first loads manifest meta-data over the static
 * defaults and hands the split server lists to ServerManager. It then fills clientId from the
 * first source that has a value: the config store's cached ID, then the encrypted ID file. If
 * neither has one, it uses a locally generated ID and asks the server for the real one. The
 * asynchronous server answer updates clientId, notifies the registered callbacks and writes the ID
 * to both the config store and the file.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.config.InfoFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbStore;
import com.getui.gtc.storage.SdkFileStore;
import com.getui.gtc.crypto.FileCipher;
import com.getui.gtc.logutil.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 设备id逻辑工具类。
 */
public final class DeviceIdManager {

    /**
     * Separator-joined server address list. init() replaces it with a non-empty manifest value,
     * and a null value makes init() use a built-in list instead.
     */
    public static String configServers;

    public static String backupServers;

    public static String fallbackServers;

    /**
     * Starts as the package name and is replaced only when one of the manifest keys checked in
     * init() has a non-empty value.
     */
    public static String appId = GtcProvider.context().getPackageName();
    public static String appKey = StringDecoder.decode("").intern();
    public static String appSecret = StringDecoder.decode("").intern();

    /**
     * Legacy ID looked for in the database, then in shared preferences, then in the SDK cache
     * file; it is used only when the config store holds no generated ID.
     */
    public static String deviceId;

    /**
     * Locally built ID used until the server answers; kept in the config store so it stays the
     * same across restarts.
     */
    public static String generatedId;

    /**
     * Volatile because the InfoFetcher callback writes it and callers on other threads read it.
     */
    public static volatile String clientId;
    /**
     * Callbacks waiting for a server-assigned ID; they are notified and then cleared by the first
     * server result.
     */
    private static final List<GtcIdCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Each manifest override is applied only when the value is non-empty, so an empty entry keeps
     * the default.
     */
    public static void init() {
        String fallbackServersKey = StringDecoder.decode("").intern();
        String backupServersKey = StringDecoder.decode("").intern();
        String configServersKey = StringDecoder.decode("").intern();
        String symbol = StringDecoder.decode("").intern();

        try {
            PackageManager pm = GtcProvider.context().getPackageManager();
            ApplicationInfo app_info = pm.getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app_info.metaData;

            // Without a meta-data bundle every field keeps its static default.
            if (metaData != null) {
                String buildInConfigServers = metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(buildInConfigServers)) {
                    configServers = buildInConfigServers;
                }

                String buildInFallbackServers = app_info.metaData.getString(StringDecoder.decode("")
                        .intern());
                if (!TextUtils.isEmpty(buildInFallbackServers)) {
                    fallbackServers = buildInFallbackServers;
                }

                String bakupServers = app_info.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(bakupServers)) {
                    backupServers = bakupServers;
                }

                String buildInAppKey = app_info.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(buildInAppKey)) {
                    appKey = buildInAppKey;
                }

                String buildInAppSecret = app_info.metaData.getString(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(buildInAppSecret)) {
                    appSecret = buildInAppSecret;
                }

                // 依次尝试各个 meta-data 键，取第一个非空值作为 appId
                String buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                // Each key is tried only while the result is still empty, so the earliest key with
                // a value wins.
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }
                if (TextUtils.isEmpty(buildInAppId)) {
                    buildInAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                }

                if (!TextUtils.isEmpty(buildInAppId)) {
                    appId = buildInAppId;
                } else {
                    // This last key is read only when every key in the chain above was empty.
                    String lastAppId = app_info.metaData.getString(StringDecoder.decode("").intern());
                    if (!TextUtils.isEmpty(lastAppId)) {
                        appId = lastAppId;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while reading the manifest is only logged, and the values assigned up to
            // that point are kept.
            LogUtil.error(e);
        }

        Map<String, List<String>> configMap = new HashMap<>();

        String[] configServerList = new String[0];
        // If the field is still null, split throws; the catch uses the built-in list, and finally
        // stores whichever array was set.
        try {
            configServerList = configServers.split(symbol);
        } catch (Throwable e) {
            configServerList = StringDecoder.decode("").intern().split(symbol);
        } finally {
            configMap.put(configServersKey, Arrays.asList(configServerList));
        }

        String[] backupServerList = new String[0];
        try {
            backupServerList = backupServers.split(symbol);
        } catch (Throwable e) {
            backupServerList = StringDecoder.decode("").intern().split(symbol);
        } finally {
            configMap.put(backupServersKey, Arrays.asList(backupServerList));
        }

        String[] fallbackServerList = new String[0];
        try {
            fallbackServerList = fallbackServers.split(symbol);
        } catch (Throwable e) {
            fallbackServerList = StringDecoder.decode("").intern().split(symbol);
        } finally {
            configMap.put(fallbackServersKey, Arrays.asList(fallbackServerList));
        }

        // The server maps must be registered before anything below can trigger the ID request
        // through InfoFetcher.
        ServerManager.addBuildInServerMap(configMap);
        ServerManager.updateConfigServerMap();

        //优先获取缓存ID
        if (TextUtils.isEmpty(clientId)) {
            // The config store copy is preferred; the encrypted file is read only when the store
            // has none.
            clientId = ConfigCenter.Holder.getInstance().configStore.cachedId;

            if (TextUtils.isEmpty(clientId)) {
                clientId = readCachedId();
            }
        }

        // 没有缓存数据，根据本地缓存或者随机私构ID
        if (TextUtils.isEmpty(clientId)) {
            // 获取本地私构id
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = ConfigCenter.Holder.getInstance().configStore.deviceId;
            }

            if (TextUtils.isEmpty(generatedId)) {
                // 获取deviceId
                if (TextUtils.isEmpty(deviceId)) {
                    final Context context = GtcProvider.context();
                    // Sources are tried in order (database, shared preferences, cache file), and
                    // each is consulted only while the previous ones gave nothing.
                    deviceId = DbStore.readFromDatabase(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        SharedPreferences preference = context.getSharedPreferences(StringDecoder.decode(
                                "").intern(), Context.MODE_PRIVATE);
                        deviceId = preference.getString(StringDecoder.decode("").intern(), null);
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = SdkFileStore.readCache(context);
                    }
                }

                if (!TextUtils.isEmpty(deviceId)) {
                    // A legacy device ID becomes the client ID directly and is not copied into
                    // generatedId.
                    clientId = deviceId;
                } else {
                    // The ID is the decoded prefix, then the hex digest of a random UUID, the time
                    // and the package name, then the hex code of the digest's last character.
                    StringBuilder id = new StringBuilder();
                    id.append(StringDecoder.decode("").intern());

                    long time = System.currentTimeMillis();
                    String md5 = FileCipher.digestHex(
                            UUID.randomUUID().toString() + StringDecoder.decode("")
                                    .intern() + time + StringDecoder.decode("").intern()
                                    + GtcProvider.context().getPackageName());

                    id.append(md5);

                    // Example: a digest ending in 'f' (code 0x66) appends "66"; the padding branch
                    // runs only for codes below 0x10.
                    char c = md5.charAt(md5.length() - 1);
                    if (c < 0x10) {
                        id.append(StringDecoder.decode("").intern());
                    }
                    id.append(Integer.toHexString(c));

                    String result = id.toString();
                    generatedId = result;

                    // The in-memory field is updated only when the store write into slot 9
                    // succeeds, so the two stay the same.
                    if (ConfigCenter.Holder.getInstance().configStore.put(9, result)) {
                        ConfigCenter.Holder.getInstance().configStore.deviceId = result;
                    }

                    clientId = generatedId;
                }

            } else {
                // 本地私构ID
                clientId = generatedId;
            }

            // Runs only on this no-cache path; a cached ID found earlier is used as it is, with no
            // request.
            requestIdFromServer(clientId);
        }

        Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + clientId);
    }

    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            // The current ID is delivered at once (it may still be the local one) and the callback
            // is kept for a later server ID.
            callback.onSuccess(clientId);
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Returns the live list, so clearing it through this method empties pendingCallbacks.
     */
    public static List getCallbacks() {
        return pendingCallbacks;
    }

    private static void requestIdFromServer(final String generatedId) {
        // The parameter shadows the field; it is the ID sent to the server, used below to see
        // whether the server gave a different one.
        InfoFetcher.fetchAsync(generatedId, new InfoFetcher.ResultCallback() {

            @Override
            public void onResult(String gtcId) {
                clientId = gtcId;

                // Callbacks are re-notified only when the server ID differs from the one already
                // delivered at registration.
                if (!TextUtils.equals(generatedId, gtcId)) {
                    try {
                        Log.d(StringDecoder.decode("").intern(),
                                StringDecoder.decode("").intern() + clientId);

                        List<GtcIdCallback> callbacks = getCallbacks();
                        for (GtcIdCallback callback : callbacks) {
                            callback.onSuccess(clientId);
                        }
                    } catch (Throwable e) {
                        LogUtil.warn(e);
                    }
                }

                // The list is cleared whether or not anyone was notified, so a callback hears at
                // most one server result.
                getCallbacks().clear();

                String latestId = clientId;
                // Slot 4 holds the cached ID that init() checks first on the next start.
                if (ConfigCenter.Holder.getInstance().configStore.put(4, latestId)) {
                    ConfigCenter.Holder.getInstance().configStore.cachedId = latestId;
                }

                // Also written to the encrypted file, the second source init() reads.
                saveId(clientId);
            }

        });
    }

    /**
     * 将id加密后写入id文件
     */
    public static void saveId(String s) {
        // Encrypts the ID with FileCipher and overwrites the ID file; any failure is logged to
        // file, never thrown.
        FileOutputStream os = null;
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        try {
            if (!writeLock.tryLock()) {
                return;
            }
            File file = new File(getIdFilePath());
            // If the file is missing and cannot be created, nothing is written.
            if (!file.exists() && !file.createNewFile()) {
                return;
            }

            os = new FileOutputStream(getIdFilePath());
            // The stream is opened without append, so each call replaces the previous ID.
            os.write(FileCipher.encryptData(s.getBytes(StringDecoder.decode(
                    "").intern())));
        } catch (Throwable e) {
            LogUtil.logToFile(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogUtil.logToFile(e);
                }
            }
            writeLock.unlock();
        }

    }

    /**
     * Reverses saveId: reads the whole file, decrypts it and decodes the text; returns null when
     * the file is missing or any step throws.
     */
    private static String readCachedId() {
        if (!new File(getIdFilePath()).exists()) {
            return null;
        }

        FileInputStream is = null;
        ByteArrayOutputStream bos = null;

        byte[] b = new byte[1024];
        try {
            int len;
            is = new FileInputStream(getIdFilePath());
            bos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until end of stream, so a file of any size is read in
            // full.
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }

            byte[] data = bos.toByteArray();
            byte[] decrypt = FileCipher.decryptData(data);

            return new String(decrypt, StringDecoder.decode("").intern());

        } catch (Exception e) {
            LogUtil.logToFile(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtil.logToFile(e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogUtil.logToFile(e);
                }
            }
        }

        return null;
    }

    /**
     * Builds the ID file path from the SDK's storage directory, creating that directory when
     * needed; the file name is the package name plus a decoded suffix.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + StringDecoder.decode(
                    "").intern());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            return dir.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder.decode("").intern();
        }

        // Without a context no path can be built, so null is returned.
        return null;
    }

}
