package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.SecureSslSocketFactory;

public class HttpDownloader implements HttpClient {
    public HttpsURLConnection connection2;

    // -1: idle or closed, 0: connection opened, 1: cancel requested
    public volatile int state = -1;

    @Override
    public int download(String urlStr, OutputStream outputStream, int startPos, int endPos, Context context) throws
            IOException,
            DownloadException {
        InputStream inputStream = null;
        int responseCode;
        try {
            openConnection2(urlStr, context);
            if (connection2 == null) {
                HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return -1;
            }
            connection2.setRequestMethod(StringDecoder._se_v1("").intern());
            // Resume from startPos with a ranged request
            if (startPos > 0) {
                connection2.addRequestProperty(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + startPos + StringDecoder._se_v1("").intern() + endPos);
            }
            responseCode = connection2.getResponseCode();
            if ((startPos > 0 && responseCode == 206) || (startPos <= 0) && (responseCode == 200)) {
                inputStream = connection2.getInputStream();
                copyStream(new BufferedInputStream(inputStream, 4096), outputStream);
                outputStream.flush();
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return responseCode;
    }

    @Override
    public void cancel() {
        state = 1;
    }

    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException, DownloadException {
        byte[] buffer = new byte[4096];
        for (int length = inputStream.read(buffer); -1 != length; length = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, length);
            if (state == 1) {
                throw new DownloadException(StringDecoder._se_v1("").intern());
            }
        }
    }

    public final void openConnection2(String urlStr, Context context) throws IOException {
        if (state == 0) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        URL url = new URL(urlStr);
        URLConnection connection = url.openConnection();
        if (connection == null) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        if (connection instanceof HttpsURLConnection) {
            connection2 = (HttpsURLConnection) connection;
        } else {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection2 = null;
            return;
        }

        try {
            SecureSslSocketFactory sslSocketFactory = SecureSslSocketFactory.getInstance(context);
            if (sslSocketFactory != null) {
                connection2.setSSLSocketFactory(sslSocketFactory);
            }
        } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException |
                 KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            throw new IOException(StringDecoder._se_v1("").intern());
        }

        connection2.setConnectTimeout(30000);
        connection2.setReadTimeout(30000);
        connection2.setDoInput(true);
        connection2.setDoOutput(true);
        connection2.setUseCaches(false);
        connection2.setInstanceFollowRedirects(true);
        state = 0;
    }

    @Override
    public void close() {
        state = -1;
        if (connection2 != null) {
            connection2.disconnect();
        }
    }
}
