/*
 * Sends a RouteType request over HTTP with signing headers and, when signing is enabled, checks
 * and decrypts the response, making up to three attempts. execute first rejects payloads above the
 * configured size limit and compresses any non-empty payload in place. It then uses GET for a null
 * payload and POST otherwise. Each attempt stores its connection in the shared connection field,
 * adds headers through setHeaders, and passes any status-200 body through checkSignature, which
 * returns either the usable bytes or a failed Response. The first accepted body goes to onData;
 * after three failures onError is called once.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.core.task.BaseTask;
import com.igexin.base64.HostResolver;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.util.AppPackageHelper;
import com.igexin.push.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带签名验证的 HTTP 任务
 * 支持请求签名、响应签名验证
 */
public final class SignedHttpTask extends BaseTask {

    /**
     * Same value as the plain task's TYPE, and returned from getType.
     */
    public static final int TYPE = -2147483638;
    /**
     * Source of url, payload, signEnabled and the callbacks; execute replaces its payload with the
     * compressed bytes.
     */
    public RouteType task;

    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;

    /**
     * Connection of the attempt in progress, shared by the request methods, disconnect and cancel.
     */
    private HttpURLConnection connection;

    public SignedHttpTask(RouteType requestTask) {
        super(0);
        this.task = requestTask;
    }

    /**
     * 执行 GET 请求
     */
    private Response get(String urlStr) {
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            // For GET the headers are signed over an empty body, because setHeaders replaces a
            // null body with a zero-length array.
            setHeaders(connection, null);

            byte[] data = readResponse(connection);
            if (data != null) {
                // A status-200 body is returned only through checkSignature, so a failed check
                // comes back as a failed Response.
                Response result = checkSignature(connection, data);
                disconnect();
                return result;
            }
        } catch (Throwable e) {
            // ignore
        }
        disconnect();
        return new Response(false, null);
    }

    /**
     * 执行 POST 请求
     */
    private Response post(String urlStr, byte[] data) {
        DataOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The headers must be set before the body is transformed below, because
            // decryptResponse takes its key from a request property on this connection.
            setHeaders(connection, data);

            // This must run before connect(): once connected, HttpURLConnection throws
            // IllegalStateException from getRequestProperties, which decryptResponse would catch
            // and turn into null. A null result ends the attempt without sending anything.
            byte[] payload = decryptResponse(data, connection);
            if (payload == null) {
                disconnect();
                return new Response(true, null);
            }

            // What gets written is the transformed bytes, not the compressed payload itself.
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(payload, 0, payload.length);
            out.flush();

            byte[] resp = readResponse(connection);
            if (resp != null) {
                Response result = checkSignature(connection, resp);
                // The stream and connection are closed here and again on the fall-through path, so
                // every exit releases them.
                HostResolver.closeQuietly(out);
                disconnect();
                return result;
            }
        } catch (Throwable e) {
            // ignore
        }
        HostResolver.closeQuietly(out);
        disconnect();
        return new Response(false, null);
    }

    /**
     * 设置带签名的请求头
     */
    private static void setHeaders(HttpURLConnection conn, byte[] data) {
        // A null connection gets no headers.
        if (conn == null) {
            return;
        }
        if (data == null) {
            data = new byte[0];
        }

        // Five headers are added in order: a fixed name and value pair, the device key, an auth
        // token, the timestamp and the signature.
        conn.addRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        // The device key bytes become a String using the platform default charset.
        String deviceKey = new String(SecurityHelper.getDeviceKey());
        conn.addRequestProperty(StringDecoder._se_v1("").intern(), deviceKey);

        String authToken = SecurityHelper.buildAuthToken();
        conn.addRequestProperty(StringDecoder._se_v1("").intern(),
                authToken);

        // 时间戳及基于时间戳和请求体的签名
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature binds the timestamp to the bytes passed in, before decryptResponse
        // transforms them; for timestamp t and body b it is computeDigest(t, b).
        String signature = SecurityHelper.computeDigest(timestamp, data);
        conn.addRequestProperty(StringDecoder._se_v1("").intern(),
                timestamp);
        conn.addRequestProperty(StringDecoder._se_v1("").intern(),
                signature);
    }

    /**
     * 将响应数据传递给回调
     */
    private void deliver(byte[] data) {
        // Calls onData and drops any exception; execute repeats this inline.
        try {
            task.onData(data);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the full body only for status 200, gathered in 1024-byte chunks. getInputStream is
     * opened before the status check, so an error status that makes it throw ends in null through
     * the catch, and any other non-200 status also gives null.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream in = null;
        try {
            in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (conn.getResponseCode() == 200) {
                byte[] buf = new byte[1024];
                while (true) {
                    int n = in.read(buf);
                    if (n == -1) {
                        return bos.toByteArray();
                    }
                    bos.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // closeQuietly runs on every exit, including the early return from inside the read
            // loop.
            HostResolver.closeQuietly(in);
        }
        return null;
    }

    /**
     * 用请求属性派生的密钥处理请求体；缺少该属性时返回 null
     */
    private static byte[] decryptResponse(byte[] data, HttpURLConnection conn) {
        // Name of the request property whose value seeds the key.
        String responseSignKey = StringDecoder._se_v1("").intern();
        try {
            // The lookup reads only properties already set on this connection, so an earlier
            // header call must have added this one; if it is absent or its value is null, null is
            // returned and post ends the attempt.
            if (conn.getRequestProperties().containsKey(responseSignKey)) {
                String property = conn.getRequestProperty(responseSignKey);
                if (property != null) {
                    // The key is the hash of the property's bytes, and encryptWithPrivateKey
                    // transforms the body with it.
                    byte[] key = SecurityHelper.hash(property.getBytes());
                    return SecurityHelper.encryptWithPrivateKey(data, key);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and the method falls through to null.
            LogHelper.log(StringDecoder._se_v1("").intern()
                    + e.toString());
        }
        return null;
    }

    /**
     * 检查响应签名
     */
    private Response checkSignature(HttpURLConnection conn, byte[] data) {
        try {
            // With signing off, the body is accepted as it is and no headers are checked.
            boolean signEnabled = task.signEnabled && AppPackageHelper.isLibraryPresent();
            if (!signEnabled) {
                return new Response(false, data);
            }

            String respSign = conn.getHeaderField(
                    StringDecoder._se_v1("").intern());
            String signKey = StringDecoder._se_v1("").intern();

            // The response must carry a header exactly equal to the expected fixed value; a
            // missing header or any other value is logged and the body is rejected.
            if (respSign != null && respSign.equals(signKey)) {
                String timestamp = conn.getHeaderField(
                        StringDecoder._se_v1("").intern());
                // A missing timestamp or digest header rejects the body before anything is
                // decrypted.
                if (timestamp == null) {
                    LogHelper.log(StringDecoder._se_v1("").intern());
                    return new Response(true, null);
                }

                String digest = conn.getHeaderField(
                        StringDecoder._se_v1("").intern());
                if (digest == null) {
                    LogHelper.log(StringDecoder._se_v1("").intern());
                    return new Response(true, null);
                }

                // This mirrors the request side: the key is the hash of the response timestamp's
                // bytes, the body is decrypted with it, and the digest is recomputed over that
                // timestamp and the decrypted bytes.
                byte[] key = SecurityHelper.hash(timestamp.getBytes());
                byte[] decrypted = SecurityHelper.decryptWithPrivateKey(data, key);
                String actualDigest = SecurityHelper.computeDigest(timestamp, decrypted);

                // Only an exact match with the digest header yields the decrypted bytes; otherwise
                // the result is Response(true, null), which execute counts as a failure.
                if (actualDigest != null && actualDigest.equals(digest)) {
                    return new Response(false, decrypted);
                } else {
                    LogHelper.log(StringDecoder._se_v1("").intern());
                    return new Response(true, null);
                }
            } else {
                LogHelper.log(StringDecoder._se_v1("").intern()
                        + respSign);
                return new Response(true, null);
            }
        } catch (Throwable e) {
            // Any exception during the check rejects the body rather than passing it through.
            LogHelper.log(StringDecoder._se_v1("").intern()
                    + e.toString());
            return new Response(true, null);
        }
    }

    /**
     * Same setup as get, including the signing headers, stored in the shared field without reading
     * anything.
     */
    private HttpURLConnection openGet(String urlStr) throws IOException {
        connection = (HttpURLConnection) new URL(urlStr).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        setHeaders(connection, null);
        return connection;
    }

    /**
     * Same setup and signing as post, stored in the shared field without connecting or writing.
     */
    private HttpURLConnection openPost(String urlStr, byte[] data) throws IOException {
        connection = (HttpURLConnection) new URL(urlStr).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        setHeaders(connection, data);
        return connection;
    }

    /**
     * The field is cleared only when disconnect() returns normally; once cleared, later calls do
     * nothing.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The same condition that checkSignature computes inline: the request flag and
     * AppPackageHelper.isLibraryPresent() must both be true.
     */
    private boolean isSignEnabled() {
        return task.signEnabled && AppPackageHelper.isLibraryPresent();
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void execute() {
        super.execute();
        // Moves the thread to Android's background priority (10) before any network work.
        Process.setThreadPriority(10);

        if (task == null || task.url == null) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // An oversized payload ends the task with a log entry only, without calling onError. With
        // maxPayloadKb = 64 the limit is 65536 bytes, so a 65537-byte payload is refused.
        if (task.payload != null && task.payload.length > ConfigFlags.maxPayloadKb * 1024) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Compression happens once, before the retry loop, and replaces task.payload in place; a
        // zero-length payload skips it but is still sent as a POST.
        if (task.payload != null && task.payload.length > 0) {
            task.payload = HostResolver.compress(task.payload);
        }

        int retries = 0;
        // Up to three attempts with no delay between them; each attempt re-signs with a fresh
        // timestamp.
        while (retries < MAX_RETRIES) {
            Response requestResult = null;
            if (task.payload == null) {
                // GET 请求
                requestResult = get(task.url);
            } else {
                // POST 请求
                requestResult = post(task.url, task.payload);
            }

            // An attempt fails if success is true or no data came back; success holds the first
            // constructor argument, which every rejection path sets to true.
            if (requestResult.success || requestResult.data == null) {
                // onError is raised once, and only on the third failed attempt.
                if (retries == MAX_RETRIES - 1) {
                    task.onError(new Exception(StringDecoder._se_v1("").intern()));
                }
            } else {
                try {
                    task.onData(requestResult.data);
                } catch (Exception e) {
                    // ignore
                }
                // The task ends after the first delivered body, whether or not onData threw.
                return;
            }
            retries++;
        }
    }

    @Override
    public final void cancel() {
        // Closes whatever connection the current attempt stored.
        disconnect();
    }

    @Override
    public final void onFinish() {
    }

    /**
     * 响应结果类
     */
    public final class Response {
        /**
         * The accepted body bytes, decrypted when the signing checks ran; null on failure.
         */
        public byte[] data;
        public boolean success;

        /**
         * A non-static inner class, so each instance is tied to its enclosing task; the first
         * argument lands in success, which execute reads as a failure marker.
         */
        public Response(boolean isError, byte[] responseData) {
            this.success = isError;
            this.data = responseData;
        }
    }
}
