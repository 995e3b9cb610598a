/*
 * Sends a request body to one fixed URL and returns the status code and response text as an
 * HttpResult. The body is encrypted by EncryptionKeyManager, Base64-encoded, then gzip-compressed
 * on the way out. request first adds a credential header through addCachedHeader: the stored token
 * if there is one, otherwise the encrypted AES key. performRequest then runs the exchange. A token
 * found in a response header is saved back into EncryptionKeyManager, so later requests send it
 * instead of the key. Failures are printed or logged and reach the caller as a null result.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHttpClient {
    private static final String TAG = "";
    /**
     * Guards the lazy creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static PushHttpClient instance = null;

    /**
     * The Context only matters on the first call, because that call builds the instance and later
     * calls return it unchanged.
     */
    public static PushHttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushHttpClient(context);
                }
            }
        }
        return instance;
    }

    private PushHttpClient(Context context) {
        try {
            // Sets a JVM-wide system property; if this fails the error is printed and construction
            // continues.
            System.setProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initializes EncryptionKeyManager with the context before this class calls its
        // getInstance for tokens, keys or encryption.
        EncryptionKeyManager.init(context);
    }

    /**
     * Only logs one response header; a NullPointerException from the lookup is swallowed so
     * logging cannot fail the request.
     */
    private void logResponseHeader(URLConnection conn) {
        try {
            String token = conn.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + token);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Saves a non-empty header value as the token, which addCachedHeader then sends on later
     * requests in place of the encrypted key.
     */
    private void storeResponseCookie(URLConnection conn) {
        try {
            String token = conn.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + token);
            if (!TextUtils.isEmpty(token)) {
                EncryptionKeyManager.getInstance().setToken(token);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns null if performRequest throws, if the body is null, if the URL cannot be built, or
     * if the exchange fails after connecting, so callers must check for null.
     */
    public HttpResult request(String method, Map<String, String> headers, String body) {
        Map<String, String> headers2 = addCachedHeader(headers);
        HttpResult httpResult = null;
        try {
            httpResult = performRequest(method, headers2, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * A non-null caller map is changed in place and returned; a null map is replaced by a new
     * HashMap.
     */
    private Map<String, String> addCachedHeader(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>(2);
        }
        byte[] authToken = EncryptionKeyManager.getInstance().getToken();
        // A stored non-empty token takes priority, and the encrypted key is sent only when no
        // token exists.
        if (authToken != null && authToken.length > 0) {
            // Bytes are turned into text with the platform default charset.
            String token = new String(authToken);
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + token);
            headers.put(StringDecoder.decode("").intern(), token);
        } else {
            byte[] cachedKey = EncryptionKeyManager.getInstance().getEncryptedAesKeyBase64();
            if (cachedKey != null && cachedKey.length > 0) {
                String key = new String(EncryptionKeyManager.getInstance().getEncryptedAesKeyBase64());
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + key);
                headers.put(StringDecoder.decode("").intern(), key);
            }
        }
        return headers;
    }

    private HttpResult performRequest(String method, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection conn;
        InputStream is = null;
        HttpResult httpResult = null;
        // With a null body nothing is sent and the method returns null.
        if (body != null) {
            byte[] encryptedData = EncryptionKeyManager.getInstance().encrypt(body.getBytes());
            String encodeData = null;
            if (encryptedData != null) {
                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks. If encryption
                // returns null, the request is still sent but with no body.
                encodeData = new String(Base64.encode(encryptedData, 2));
            }
            URL url = null;
            try {
                url = new URL(StringDecoder.decode("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url == null) {
                return null;
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The connect and read timeouts are each 30 * 1000 ms, which is 30 seconds.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Caller headers are applied after the fixed properties, so a header with the same
            // name replaces the fixed value.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try {
                if (encodeData != null) {
                    writeGzipBody(conn, encodeData.getBytes());
                }
                // Reading the status sends the request and blocks until the response line arrives
                // or a timeout throws.
                int responseCode = conn.getResponseCode();
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + responseCode);
                storeResponseCookie(conn);
                logResponseHeader(conn);
                is = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] result = null;
                // For status 400 or higher the error stream is read, and it may be null.
                if (is != null) {
                    result = readStream(is);
                    if (result != null) {
                        DebugLogger.d(TAG, StringDecoder.decode("").intern() + new String(result));
                        try {
                            // The body is parsed as JSON and an integer field is read only as a
                            // check. The value is discarded and a parse failure is only printed,
                            // so a body that is not JSON still becomes the result.
                            new JSONObject(new String(result)).getInt(StringDecoder.decode("").intern());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                byte[] finalResult = result;
                if (finalResult != null) {
                    httpResult = new HttpResult(responseCode, new String(finalResult));
                } else {
                    httpResult = new HttpResult(responseCode, null);
                }
            } catch (Exception e3) {
                // Any failure after connecting is logged and leaves httpResult null.
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + e3.getMessage());
            } finally {
                // Runs on both success and failure, closing the stream before disconnecting.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e4) {
                    }
                }
                conn.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * Copies one byte at a time until end of stream. An empty stream gives an empty array rather
     * than null.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int oneByte = 0;
            while ((oneByte = inputStream.read()) != -1) {
                baos.write(oneByte);
            }
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Gzip-compresses the Base64 text directly into the connection's output stream.
     */
    private void writeGzipBody(HttpURLConnection httpURLConnection, byte[] body) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(httpURLConnection.getOutputStream());
            gzipOutputStream.write(body);
            gzipOutputStream.flush();
        } finally {
            // Closing writes the gzip trailer that flush alone does not, so the body is only
            // complete after this; errors on close are ignored.
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception ex) {

                }
            }
        }
    }
}
