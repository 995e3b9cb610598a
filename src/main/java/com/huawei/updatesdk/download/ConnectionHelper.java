/*
 * Supplies a lazily created shared instance, a cache directory path built under the configured
 * storage path, and HTTPS connections preset for downloading. Both getCachePath and openConnection
 * read GlobalConfig, so it must be set up before either is called.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.net.HttpClient;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionHelper {

    private static volatile ConnectionHelper instance = null;

    /**
     * Synchronized, so concurrent first calls still create a single instance, and every later call
     * returns that same object.
     */
    public static synchronized ConnectionHelper getInstance() {
        if (instance == null) {
            instance = new ConnectionHelper();
        }
        return instance;
    }


    /**
     * Returns an empty string, never null, when no storage path is configured or the directory
     * cannot be created, so callers must test for emptiness; an existing directory is reused
     * without calling mkdirs.
     */
    public static String getCachePath() {
        String cachePath = GlobalConfig.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cachePath)) {
            return "";
        }
        cachePath += StringDecoder.decode("").intern();
        File file = new File(cachePath);
        if (!file.exists() && !file.mkdirs()) {
            return "";
        }
        return cachePath;
    }


    public HttpsURLConnection openConnection(String fileName)
            throws IOException, IllegalAccessException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        // Any failure while opening propagates to the caller through the declared exceptions;
        // nothing is caught here.
        HttpsURLConnection connection = HttpClient.openSecureConnection(fileName, GlobalConfig.getInstance().getContext());
        // 连接超时时间为7秒，最长读取数据时间为10秒
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(10000);
        // Caching is turned off so each request goes to the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // header设置
        connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
