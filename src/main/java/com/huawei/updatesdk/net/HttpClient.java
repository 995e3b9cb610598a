/*
 * Sends a gzip-compressed POST body over HTTPS and returns the status code and response text in a
 * Response. post opens the connection through openSecureConnection and keeps it in the connection
 * field. It writes the compressed body, reads the normal or the error stream into a
 * ByteArrayBuilder with a buffer borrowed from BufferPool, and disconnects in its finally block.
 * The field lets disconnect close the current connection from outside post.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.ByteArrayBuilder;
import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.CustomSslSocketFactory;

public class HttpClient {
    /**
     * Holds the connection of the latest post, and each post overwrites it, so one instance tracks
     * one request at a time.
     */
    private HttpURLConnection connection = null;

    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast requires an https URL; any other scheme gives a connection that is not HTTPS,
        // and the cast throws ClassCastException.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(CustomSslSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    private byte[] gzipCompress(byte[] data) {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The GZIP stream writes into the in-memory buffer, and the input length is passed as
            // its internal buffer size.
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            UpdateLog.logError(tag, message, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    // Closing the outer stream finishes the GZIP stream and writes its trailer, so
                    // the output is a complete gzip stream only after this close.
                    dataOutputStream.close();
                } catch (IOException e) {
                    UpdateLog.logError(tag, message, e);
                }
            }
        }
        // Runs after the finally block has closed the stream, so the returned bytes include the
        // gzip trailer.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * charset sets how body is turned into bytes before compression, and headerValue fills one
     * request header. A non-200 status does not throw: its error body is read and returned
     * together with the code. IO and SSL failures reach the caller after cleanup.
     */
    public Response post(String url, String body, String charset, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response response = new Response();
        DataOutputStream dataOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            HttpURLConnection secureConnection = openSecureConnection(url, context);
            // The field is set before anything is sent, so disconnect can close this connection
            // while the request is still running.
            this.connection = secureConnection;
            secureConnection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Connect timeout is 5 seconds and read timeout 10 seconds, both in milliseconds.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, before any bytes are written.
            dataOutputStream.write(gzipCompress(body.getBytes(charset)));
            dataOutputStream.flush();
            // Blocks until the status line arrives, bounded by the read timeout.
            int responseCode = this.connection.getResponseCode();
            Response.setStatusCode(response, responseCode);
            // Only 200 reads the normal stream; any other code, including other 2xx codes, reads
            // the error stream.
            if (responseCode == 200) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
            BufferPool bufferPool = BufferPool.getInstance();
            byte[] buffer = bufferPool.acquire();
            // Appends only the count actually read each time, so stale bytes left in a reused
            // buffer never enter the result; for example, a 100-byte final read from a full buffer
            // adds just those 100 bytes.
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayBuilder.append(buffer, read);
            }
            // Returns the 64 KiB buffer to the pool so later requests can reuse it.
            bufferPool.release(buffer);
            Response.setContent(response, byteArrayBuilder.asText());
            return response;
        } finally {
            // Runs on success and on failure: it disconnects first and then closes both streams
            // quietly, so a failed request still gives up its connection.
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    public void disconnect() {
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    public static class Response {
        private String content;
        private int statusCode;

        /**
         * Static setters that store a value and return it, which post uses to fill in the
         * response.
         */
        public static String setContent(Response response, String content) {
            response.content = content;
            return content;
        }

        public static int setStatusCode(Response response, int statusCode) {
            response.statusCode = statusCode;
            return statusCode;
        }

        public String getContent() {
            return this.content;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }
}
