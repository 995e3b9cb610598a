/*
 * Runs one HTTP exchange for a RouteType request as a background task, making up to three
 * attempts. execute uses GET when the request has no payload and POST otherwise. Both paths store
 * the live connection in the shared connection field, read the body only on status 200, and wrap
 * it in a Response. The first attempt that yields non-null data goes to the request's onData and
 * ends the task; if all three attempts yield no data, onError is called once. cancel and both
 * request paths release the connection through disconnect.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.core.task.BaseTask;
import com.igexin.base64.HostResolver;
import com.igexin.base.util.ConfigReader;
import com.igexin.push.util.AppPackageHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 普通 HTTP 任务（无签名验证）
 */
public final class PlainHttpTask extends BaseTask {

    /**
     * This task and the signed variant both return this same value from getType.
     */
    public static final int TYPE = -2147483638;
    /**
     * The request being executed, which supplies url, payload, signEnabled and the onData and
     * onError callbacks; execute only logs and returns if it or its url is null.
     */
    public RouteType task;

    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;

    /**
     * Holds the connection of the attempt in progress so that disconnect and cancel can reach it;
     * each new attempt overwrites it.
     */
    private HttpURLConnection connection;

    private PlainHttpTask(RouteType requestTask) {
        super(0);
        this.task = requestTask;
    }

    /**
     * 执行 GET 请求
     */
    private Response get(String urlStr) {
        // Any failure while connecting or reading is swallowed and becomes Response(false, null),
        // which execute counts as a failed attempt because data is null.
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);

            byte[] data = readResponse(connection);
            if (data != null) {
                // The connection is released only after readResponse has read the whole body.
                Response result = toResponse(data);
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

            // execute posts only when the payload is non-null, so this branch is reached only by a
            // direct call with null, and it returns before connecting.
            if (data == null) {
                disconnect();
                return new Response(true, null);
            }

            // The bytes sent are the form returned by ConfigReader.encode, not the caller's raw
            // payload.
            byte[] payload = ConfigReader.encode(data);
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(payload, 0, payload.length);
            out.flush();

            byte[] resp = readResponse(connection);
            if (resp != null) {
                Response result = toResponse(resp);
                // The stream and connection are closed on this success path and again on the
                // fall-through path below, so no attempt leaves them open.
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
     * 将响应数据传递给回调
     */
    private void deliver(byte[] data) {
        // Calls onData and drops any exception it throws; execute repeats the same wrapping
        // inline.
        try {
            task.onData(data);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the whole body for status 200, read in 1024-byte chunks until end of stream; any
     * other status or any exception gives null. For a 3000-byte body the loop writes 1024, 1024
     * and 952 bytes, then read returns -1 and all 3000 bytes are returned.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        InputStream in = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                in = connection.getInputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    int n = in.read(buf);
                    if (n == -1) {
                        return bos.toByteArray();
                    }
                    bos.write(buf, 0, n);
                }
            }
            // 非 200 时只取出错误流以便关闭，不返回其内容
            in = connection.getErrorStream();
        } catch (Exception e) {
            // ignore
        } finally {
            // closeQuietly is called on every exit, including the early return inside the read
            // loop.
            HostResolver.closeQuietly(in);
        }
        return null;
    }

    /**
     * Wraps the body unchanged; the catch branch only logs and returns an empty Response.
     */
    private Response toResponse(byte[] data) {
        try {
            return new Response(false, data);
        } catch (Throwable e) {
            LogHelper.log(StringDecoder._se_v1("").intern()
                    + e.toString());
            return new Response(true, null);
        }
    }

    /**
     * Prepares a POST connection exactly as post does and stores it in the shared field, but
     * neither connects nor writes a body.
     */
    private HttpURLConnection openPost(String urlStr) throws IOException {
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
        return connection;
    }

    /**
     * Prepares a GET connection the same way get does and stores it in the shared field, without
     * reading anything.
     */
    private HttpURLConnection openGet(String urlStr) throws IOException {
        connection = (HttpURLConnection) new URL(urlStr).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    /**
     * connection is cleared only when disconnect() returns normally; once cleared, further calls
     * do nothing.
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
     * True only when the request asks for signing and AppPackageHelper.isLibraryPresent() also
     * returns true.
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
        // Lowers the running thread to Android's background priority (10) before any network work.
        Process.setThreadPriority(10);

        if (task == null || task.url == null) {
            disconnect();
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        int retries = 0;
        // At most three attempts with no delay between them; each attempt opens a fresh
        // connection.
        while (retries < MAX_RETRIES) {
            Response requestResult = task.payload == null
                    ? get(task.url)
                    : post(task.url, task.payload);

            // Only a null body counts as a failure here; the success field of the Response is not
            // consulted.
            if (requestResult.data == null) {
                // onError fires once, on the third failed attempt (retries == 2), and not on
                // earlier ones.
                if (retries == MAX_RETRIES - 1) {
                    task.onError(new Exception(StringDecoder._se_v1("").intern()));
                }
            } else {
                try {
                    task.onData(requestResult.data);
                } catch (Exception e) {
                    // ignore
                }
                // The task ends after the first delivered body, even if onData threw.
                return;
            }
            retries++;
        }
    }

    @Override
    public final void cancel() {
        // Uses the same disconnect as the request paths, so it closes whatever connection the
        // current attempt stored.
        disconnect();
    }

    @Override
    public final void onFinish() {
    }

    /**
     * 响应结果类
     */
    public final class Response {
        public byte[] data;
        public boolean success;

        /**
         * The first argument is stored in success unchanged; in this class execute decides the
         * outcome from data alone.
         */
        public Response(boolean isError, byte[] responseData) {
            this.success = isError;
            this.data = responseData;
        }
    }
}
