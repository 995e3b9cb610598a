/*
 * Turns one HTTP exchange, or the exception that took its place, into a result object. The status,
 * headers and body constructor runs processResponse, which reads the headers first and then the
 * JSON body. The exception constructor skips both steps, so its result code stays 2 and its error
 * code stays 9001. A 200 response sets expireAt from its headers as an absolute time in
 * milliseconds, and a 503 response sets cacheDuration as a delay in milliseconds. The body is read
 * only on 200, and it decides resultCode, the body text, the fallback URL or the error fields.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponse {
    private static final String TAG;
    /**
     * Delay in milliseconds, set only for 503 responses with headers; otherwise it stays 0.
     */
    private long cacheDuration = 0;
    /**
     * Default error code; parseBody also uses it when the error branch finds no error code in the
     * body.
     */
    private int errorCode = 9001;
    private String errorMessage = "";
    /**
     * Epoch milliseconds kept as text; it changes only for a 200 response whose header map is not
     * empty.
     */
    private String expireAt = "";
    private long expireTime;
    private String fallbackUrl = "";
    private Map<String, List<String>> headers;
    /**
     * 2 marks failure; it changes only when a 200 body parses with code 1, or with code 0 and the
     * body object present.
     */
    private int resultCode = 2;
    private String responseBody;
    private long updateTime;
    private int statusCode = 0;
    private long requestTime = 0;
    private Exception exception = null;
    private String redirectUrl;
    private int retryCount = 0;
    private byte[] bodyBytes;

    public GrsResponse(int statusCode, Map<String, List<String>> headers, byte[] body, long requestTime) {
        this.statusCode = statusCode;
        this.headers = headers;
        // ByteBuffer.wrap(...).array() returns the very array passed in, so bodyBytes shares it
        // with the caller.
        this.bodyBytes = ByteBuffer.wrap(body).array();
        this.requestTime = requestTime;
        // Runs last because both parsing steps read statusCode, headers and bodyBytes, which are
        // assigned above.
        processResponse();
    }

    public GrsResponse(Exception exception, long requestTime) {
        this.statusCode = 0;
        this.exception = exception;
        this.requestTime = requestTime;
    }

    public String getExpireAt() {
        return this.expireAt;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    private void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    private void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    private void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Exception getException() {
        return this.exception;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public long getCacheDuration() {
        return this.cacheDuration;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public boolean isServiceUnavailable() {
        return this.statusCode == 503;
    }

    /**
     * Header handling and body parsing both branch on this check; any other status leaves the body
     * unread.
     */
    public boolean isSuccess() {
        return this.statusCode == 200;
    }

    /**
     * Takes a lifetime in seconds from the first header if it is present, or else from the gap
     * between an expiry date and a reference date, or the current time when there is none. A
     * missing, empty or unparsable value becomes 0, and the one-day fallback then applies.
     */
    private void applyCacheHeaders(Map<String, String> map) throws JSONException {
        if (map != null && map.size() > 0) {
            long lifetimeSeconds;
            String secondsHeaderKey = StringDecoder.decode("").intern();
            if (map.containsKey(secondsHeaderKey)) {
                String headerValue = map.get(secondsHeaderKey);
                if (!TextUtils.isEmpty(headerValue)) {
                    String secondsPrefix = StringDecoder.decode("").intern();
                    if (headerValue.contains(secondsPrefix)) {
                        lifetimeSeconds = 0;
                        try {
                            // The number is read from eight characters past the start of the
                            // prefix to the end of the value; any trailing text makes parseLong
                            // throw, which leaves the lifetime at 0.
                            lifetimeSeconds = Long.parseLong(headerValue.substring(headerValue.indexOf(secondsPrefix) + 8));
                            Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(lifetimeSeconds));
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, StringDecoder.decode("").intern(), e);
                        }
                    } else {
                        lifetimeSeconds = 0;
                    }
                } else {
                    lifetimeSeconds = 0;
                }
            } else {
                String expiryHeaderKey = StringDecoder.decode("").intern();
                if (map.containsKey(expiryHeaderKey)) {
                    String expiry = map.get(expiryHeaderKey);
                    Logger.v(TAG, StringDecoder.decode("").intern(), expiry);
                    DateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.ROOT);
                    String referenceDate = null;
                    String referenceDateKey = StringDecoder.decode("").intern();
                    if (map.containsKey(referenceDateKey)) {
                        referenceDate = map.get(referenceDateKey);
                    }
                    try {
                        Date expiryDate = dateFormat.parse(expiry);
                        // The gap is cut to whole seconds: an expiry 90,500 ms after the base
                        // gives 90. An expiry in the past gives a negative gap, which the range
                        // check turns into one day.
                        Date baseDate = TextUtils.isEmpty(referenceDate) ? new Date() : dateFormat.parse(referenceDate);
                        lifetimeSeconds = (expiryDate.getTime() - baseDate.getTime()) / 1000;
                    } catch (ParseException e) {
                        Logger.w(TAG, StringDecoder.decode("").intern(), e);
                        lifetimeSeconds = 0;
                    }
                } else {
                    Logger.i(TAG, StringDecoder.decode("").intern());
                    lifetimeSeconds = 0;
                }
            }
            // Lifetimes outside (0, 30 days] fall back to one day.
            long lifetimeMillis = (lifetimeSeconds <= 0 || lifetimeSeconds > 2592000L ? 86400L : lifetimeSeconds) * 1000L;
            Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(lifetimeMillis));
            // Example: 3600 s becomes 3,600,000 ms added to the current time; 0 s or 40 days
            // becomes 86,400,000 ms.
            setExpireAt(String.valueOf(lifetimeMillis + System.currentTimeMillis()));
            return;
        }
        // A null or empty header map leaves expireAt unchanged.
        Logger.w(TAG, StringDecoder.decode("").intern());
    }

    /**
     * Each step checks the status itself, so for a status other than 200 or 503 both steps leave
     * the defaults in place.
     */
    private void processResponse() {
        applyHeaders();
        parseBody();
    }

    private void parseBody() {
        String errorMessageKey = StringDecoder.decode("").intern();
        String fallbackUrlKey = StringDecoder.decode("").intern();
        String errorCodeKey = StringDecoder.decode("").intern();
        String resultCodeKey = StringDecoder.decode("").intern();
        // A status other than 200 skips the body and reports failure.
        if (!isSuccess()) {
            Logger.i(TAG, StringDecoder.decode("").intern());
            setResultCode(2);
            return;
        }
        try {
            String body = StringUtils.byte2Str(this.bodyBytes);
            JSONObject json = new JSONObject(body);
            // -1 stands for a missing code; it is neither 1 nor 0, so it leads to the error
            // branch.
            int code = -1;
            boolean hasResultCode = json.has(resultCodeKey);
            String altResultCodeKey = StringDecoder.decode("").intern();
            // The first key wins; the second is tried only when the first is missing.
            if (hasResultCode) {
                code = json.getInt(resultCodeKey);
            } else if (json.has(altResultCodeKey)) {
                resultCodeKey = altResultCodeKey;
                code = json.getInt(resultCodeKey);
            } else {
                Logger.e(TAG, StringDecoder.decode("").intern());
            }
            // Stored before branching; the success paths keep it and the error branch overwrites
            // it with 2.
            setResultCode(code);
            String bodyObjectKey = StringDecoder.decode("").intern();
            // A zero result code is accepted too when the body object is present.
            boolean needsFallback = code == 0 && body.contains(bodyObjectKey);
            // Code 1 always stores the body object. Code 0 stores it only when the key text
            // appears anywhere in the raw body, and only that case reads the fallback URL. For
            // example, code 0 without that text goes to the error branch.
            if (code == 1 || needsFallback) {
                // If the key is present but is not an object, getJSONObject throws and the catch
                // below sets 2.
                setResponseBody(json.getJSONObject(bodyObjectKey).toString());
                if (needsFallback) {
                    setFallbackUrl(json.has(fallbackUrlKey) ? json.getString(fallbackUrlKey) : "");
                }
            } else {
                setResultCode(2);
                // When a field is missing, 9001 and an empty message are used instead.
                setErrorCode(json.has(errorCodeKey) ? json.getInt(errorCodeKey) : 9001);
                setErrorMessage(json.has(errorMessageKey) ? json.getString(errorMessageKey) : "");
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
            // A body that is not valid JSON, empty text included, ends here with result code 2.
            setResultCode(2);
        }
    }

    /**
     * Only 200 and 503 responses have headers worth reading; any other status returns at once. The
     * two branches below exclude each other.
     */
    private void applyHeaders() {
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> headerValues = flattenHeaders();
        try {
            if (isSuccess()) {
                applyCacheHeaders(headerValues);
            }
            if (isServiceUnavailable()) {
                applyMaxAge(headerValues);
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }
    }

    /**
     * Reads a delay in whole seconds from one header and stores it as milliseconds. A missing,
     * empty or non-numeric value gives 0: "30" gives 30000 and "abc" gives 0. Unlike the lifetime
     * path, no range limit applies here, so a negative number passes through.
     */
    private void applyMaxAge(Map<String, String> map) throws JSONException {
        if (map != null && map.size() > 0) {
            long delaySeconds = 0;
            String delayHeaderKey = StringDecoder.decode("").intern();
            if (map.containsKey(delayHeaderKey)) {
                String headerValue = map.get(delayHeaderKey);
                if (!TextUtils.isEmpty(headerValue)) {
                    try {
                        delaySeconds = Long.parseLong(headerValue);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringDecoder.decode("").intern(), e);
                    }
                }
            }
            long delayMillis = delaySeconds * 1000L;
            Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(delayMillis));
            setCacheDuration(delayMillis);
            return;
        }
        Logger.w(TAG, StringDecoder.decode("").intern());
    }

    /**
     * Keeps only the first value of each header, with the key spelled exactly as in the source
     * map, so later lookups must match that spelling. It returns an empty map rather than null
     * when there are no headers, and the callers warn about an empty map.
     */
    private Map<String, String> flattenHeaders() {
        HashMap<String, String> flattened = new HashMap<>(16);
        Map<String, List<String>> map = this.headers;
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, List<String>> entry : this.headers.entrySet()) {
                flattened.put(entry.getKey(), entry.getValue().get(0));
            }
            return flattened;
        }
        Logger.v(TAG, StringDecoder.decode("").intern());
        return flattened;
    }

    static {
        TAG = "";
    }
}
