/*
 * Builds and sends signed HTTP requests for a push service: it assembles endpoint URLs once in the
 * constructor, and each public method then sends one request and returns its HttpResponse. The
 * constructor joins a host prefix to a fixed path per endpoint and redoes every join with a second
 * prefix when MzSystemUtils reports an overseas device. Every request method follows the same
 * path: it puts its inputs into an ordered map, copies that map, signs the original with
 * SignUtils, adds the signature only to the copy, logs the copy, and sends it through
 * NetworkClient. The URL fields are written only during construction, so each method reads the
 * host chosen there.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.http.HttpResponse;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance holds one set of endpoint URLs, so choose the host by building a new instance
 * rather than by editing fields.
 */
public class HttpRequestFactory {
    /**
     * The field initializer runs before the constructor body, so the first round of URL joins
     * below always starts from this default prefix.
     */
    private String urlPrefix = H77eed220._se_v1("")
            .intern();

    /**
     * Each URL field holds a full address, the current urlPrefix followed by that endpoint's path.
     */
    private String pushUrl;
    private String unsubscribeUrl;
    private String statsUrl;
    private String tagUrl;
    private String notificationUrl;
    private String alertUrl;
    private String pushStatusUrl;
    private String subscribeUrl;
    private String logUrl;
    private String tagUnbindUrl;
    private String notifyUrl;
    private String feedbackUrl;
    private String cacheUrl;
    private String settingsUrl;

    /**
     * The context argument is not read here; only the overseas check decides which host every URL
     * uses.
     */
    public HttpRequestFactory(Context context){
        String pushPath = H77eed220._se_v1("")
                .intern();
        // Each path is kept in a local as well as joined here, because the overseas branch needs
        // the bare path again to rebuild the URL.
        pushUrl = urlPrefix + pushPath;
        String unsubscribePath = H77eed220._se_v1("")
                .intern();
        unsubscribeUrl = urlPrefix + unsubscribePath;
        String statsPath = H77eed220._se_v1("")
                .intern();
        statsUrl = urlPrefix + statsPath;
        String tagPath = H77eed220._se_v1("")
                .intern();
        tagUrl = urlPrefix + tagPath;
        String notificationPath = H77eed220._se_v1("")
                .intern();
        notificationUrl = urlPrefix + notificationPath;
        String alertPath = H77eed220._se_v1("")
                .intern();
        alertUrl = urlPrefix + alertPath;
        String pushStatusPath = H77eed220._se_v1("")
                .intern();
        pushStatusUrl = urlPrefix + pushStatusPath;
        String subscribePath = H77eed220._se_v1("")
                .intern();
        subscribeUrl = urlPrefix + subscribePath;
        String logPath = H77eed220._se_v1("")
                .intern();
        logUrl = urlPrefix + logPath;
        String tagUnbindPath = H77eed220._se_v1("")
                .intern();
        tagUnbindUrl = urlPrefix + tagUnbindPath;
        String notifyPath = H77eed220._se_v1("")
                .intern();
        notifyUrl = urlPrefix + notifyPath;
        String feedbackPath = H77eed220._se_v1("")
                .intern();
        feedbackUrl = urlPrefix + feedbackPath;
        String cachePath = H77eed220._se_v1("")
                .intern();
        cacheUrl = urlPrefix + cachePath;
        String settingsPath = H77eed220._se_v1("")
                .intern();
        settingsUrl = urlPrefix + settingsPath;
        // The network client is initialized before any request method can run, which needs a
        // constructed instance first.
        NetworkClient.initialize();
        // Overseas devices use another host with the same paths
        if (MzSystemUtils.isOverseas()) {
            // Reassigning the field alone would change nothing already built, so every URL below
            // is rejoined from its saved path.
            urlPrefix = H77eed220._se_v1("")
                    .intern();
            pushUrl = urlPrefix + pushPath;
            unsubscribeUrl = urlPrefix + unsubscribePath;
            statsUrl = urlPrefix + statsPath;
            tagUrl = urlPrefix + tagPath;
            notificationUrl = urlPrefix + notificationPath;
            alertUrl = urlPrefix + alertPath;
            pushStatusUrl = urlPrefix + pushStatusPath;
            subscribeUrl = urlPrefix + subscribePath;
            logUrl = urlPrefix + logPath;
            tagUnbindUrl = urlPrefix + tagUnbindPath;
            notifyUrl = urlPrefix + notifyPath;
            feedbackUrl = urlPrefix + feedbackPath;
            cacheUrl = urlPrefix + cachePath;
            settingsUrl = urlPrefix + settingsPath;
        }
    }

    /**
     * Sends a signed POST to pushUrl carrying the app id and push id; appKey serves only as the
     * signing secret and is not put in the sent map.
     */
    public HttpResponse buildSignedRequest(String appId, String appKey, String pushId) {
        // A LinkedHashMap keeps insertion order, and the copy below keeps the same order, so the
        // sent parameters follow the order of the put calls.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);

        // The copy is made before signing so that the signature covers only the inputs, while the
        // signature entry itself goes into the copy alone.
        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        // params is left without the signature entry, so it is exactly the set of values the
        // signature was computed over.
        String sign = SignUtils.getSignature(params, appKey);

        // Adding the signature after signing means it is never part of its own input.
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        // The logged map is the final one, signature included, exactly as it is handed to the
        // network client.
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // Whatever execute() yields is returned as is; this class reads no status or body from it.
        return NetworkClient.post(pushUrl).addParameters(jsonParams).build()
                .execute();
    }


    /**
     * Sends a signed POST of app id, push id and a caller-supplied JSON string to pushStatusUrl;
     * the JSON string is one of the signed values.
     */
    public HttpResponse buildTaggedRequest(String appId, String appKey, String pushId, String strJson) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);
        params.put(H77eed220._se_v1("").intern(), strJson);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);

        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // The same builder chain as the other POST methods, only the target URL differs.
        return NetworkClient.post(pushStatusUrl).addParameters(jsonParams).build()
                .execute();
    }

    /**
     * Sends app id and push id with a signature as a GET to unsubscribeUrl, unlike the POST
     * methods above.
     */
    public HttpResponse buildUnregisterRequest(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);
        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // With get() the same parameter map is handed over as for post(), and NetworkClient places
        // it on the request.
        return NetworkClient.get(unsubscribeUrl).addParameters(jsonParams)
                .build().execute();
    }

    /**
     * Sends a signed POST of app id, push id and aliasesJson to subscribeUrl.
     */
    public HttpResponse buildUnbindRequest(String appId, String appKey, String pushId, String aliasesJson) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);
        params.put(H77eed220._se_v1("").intern(), aliasesJson);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        return NetworkClient.post(subscribeUrl).addParameters(jsonParams)
                .build().execute();
    }


    /**
     * Sends app id and push id as a signed GET to tagUnbindUrl.
     */
    public HttpResponse buildUnbindTagRequest(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // The map holds only the two signed inputs and the signature.
        return NetworkClient.get(tagUnbindUrl).addParameters(jsonParams).build()
                .execute();
    }

    /**
     * Sends app id and push id as a signed GET to tagUrl.
     */
    public HttpResponse buildTagRequest(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);

        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // This is the last of the GET methods; the rest of the class uses POST or upload.
        return NetworkClient.get(tagUrl).addParameters(jsonParams)
                .build().execute();
    }

    /**
     * Overload of buildTaggedRequest that posts to notificationUrl instead, adding an alert number
     * and an all-day flag to the signed values.
     */
    public HttpResponse buildTaggedRequest(String appId, String appKey, String pushId, int alert, boolean allDay) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);
        // The int becomes its decimal text, for example alert 3 gives the value "3", and that text
        // is what gets signed.
        String paramsValue = String.valueOf(alert);
        params.put(H77eed220._se_v1("").intern(), paramsValue);

        // The boolean is turned into one of two fixed strings before signing, so the sent value
        // and the signed value are the same text.
        String allDayValue = allDay ? H77eed220._se_v1("").intern() : H77eed220._se_v1("").intern();
        params.put(H77eed220._se_v1("").intern(), allDayValue);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        // Unlike most methods, this log line starts with the target URL before the parameter map.
        DebugLogger.i(H77eed220._se_v1("").intern(), notificationUrl + H77eed220._se_v1("").intern() + jsonParams);
        return NetworkClient.post(notificationUrl).addParameters(jsonParams).build()
                .execute();
    }

    /**
     * Posts app id, push id and an all-day flag to alertUrl, with the flag converted the same way
     * as in the overload above.
     */
    public HttpResponse buildFlaggedRequest(String appId, String appKey, String pushId, boolean allDay) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);

        // Both branches yield fixed strings, so the flag always adds an entry to the signed map.
        String allDayValue = allDay ? H77eed220._se_v1("").intern() : H77eed220._se_v1("").intern();
        params.put(H77eed220._se_v1("").intern(), allDayValue);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), alertUrl + H77eed220._se_v1("").intern() + jsonParams);
        return NetworkClient.post(alertUrl).addParameters(jsonParams).build()
                .execute();
    }


    /**
     * Uploads a file along with signed parameters; the address comes from a fixed string and not
     * from urlPrefix, so the overseas switch does not change it.
     */
    public HttpResponse<String> buildFileUploadRequest(String appId, String appKey, String pushId, File file) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        // Here appKey itself is a sent and signed value, not only the secret.
        params.put(H77eed220._se_v1("").intern(), appKey);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        // The signing secret is a fixed string rather than appKey, unlike every other method in
        // this class.
        String sign = SignUtils.getSignature(params, H77eed220._se_v1("")
                .intern());

        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        // pushId is added after signing, so it is never covered by the signature, and it is sent
        // only when TextUtils reports it as non-null and non-empty.
        if(!TextUtils.isEmpty(pushId)) {
            jsonParams.put(H77eed220._se_v1("").intern(), pushId);
        }
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // The file is attached under its own key next to the ordinary parameters in one upload
        // request.
        return NetworkClient.upload(H77eed220._se_v1("")
                        .intern())
                .addParameters(jsonParams)
                .addFile(H77eed220._se_v1("").intern(), file).build()
                .execute();
    }

    /**
     * Posts app id, appKey, push id and message id to notifyUrl; appKey is both a signed value and
     * the signing secret.
     */
    public HttpResponse buildNotifyRequest(String appId, String appKey, String pushId, String messageId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        // Because appKey is in params, it is also present in the sent copy and in the log line.
        params.put(H77eed220._se_v1("").intern(), appKey);
        params.put(H77eed220._se_v1("").intern(), pushId);
        params.put(H77eed220._se_v1("").intern(), messageId);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);

        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        return NetworkClient.post(notifyUrl).addParameters(jsonParams).build()
                .execute();
    }

    /**
     * Posts app id, push id and task id with a signature to feedbackUrl.
     */
    public HttpResponse buildFeedbackRequest(String appId, String appKey, String pushId, String taskId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);
        params.put(H77eed220._se_v1("").intern(), taskId);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);

        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        return NetworkClient.post(feedbackUrl).addParameters(jsonParams).build()
                .execute();
    }


    /**
     * Posts app id and push id with a signature to logUrl.
     */
    public HttpResponse buildLogRequest(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(H77eed220._se_v1("").intern(), appId);
        params.put(H77eed220._se_v1("").intern(), pushId);

        HashMap<String, String> jsonParams = new LinkedHashMap<>(params);
        String sign = SignUtils.getSignature(params, appKey);
        jsonParams.put(H77eed220._se_v1("").intern(), sign);
        DebugLogger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + jsonParams);
        // As in every method here, the response is returned without checks, so callers must handle
        // failed or empty results.
        return NetworkClient.post(logUrl).addParameters(jsonParams).build()
                .execute();
    }

}
