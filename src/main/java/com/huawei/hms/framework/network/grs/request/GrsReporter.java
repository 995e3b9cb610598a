/*
 * Turns GrsResponse results into analytics records. reportEvent hands a ReportTask to the
 * analytics helper's executor, but only when reporting is enabled for the context. getReportMap
 * builds one response's key/value map through buildReportMap. That map holds either exception
 * details or the status code and error message, then the redirect URL's host, the two timestamps
 * and the request time.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class GrsReporter {
    /**
     * submit a task that reports the responses when reporting is enabled
     *
     * @param context context
     */
    public static void reportEvent(ArrayList<GrsResponse> grsResponses,
        long executeTime,
        JSONArray requestCount, Context context) {
        // A null context, a null or empty list, or disabled reporting means nothing is submitted
        // and no error is raised; the work itself runs later on the helper's executor.
        if (context != null && grsResponses != null && grsResponses.size() > 0
            && HianalyticsHelper.getInstance().isEnableReportNoSeed(context) == true) {
            HianalyticsHelper.getInstance().getReportExecutor().submit(
                new ReportTask(executeTime, context, grsResponses, requestCount));
        }
    }

    public static LinkedHashMap getReportMap(GrsResponse response) {
        LinkedHashMap<String, String> reportMapPack = buildReportMap(response);
        return reportMapPack;
    }

    /**
     * combine report map for REST response result
     *
     * @param grsResponse REST response result
     * @return map of the report data
     */
    private static LinkedHashMap<String, String> buildReportMap(GrsResponse grsResponse) {
        LinkedHashMapPack mapPack = new LinkedHashMapPack();

        Exception exception = grsResponse.getException();
        String errorTypeKey = H77eed220._se_v1("").intern();
        String errorTypeValueKey = H77eed220._se_v1("").intern();
        // Both branches write into the same two keys: with an exception they hold the code derived
        // by ExceptionCode and the exception's simple class name, plus an anonymized message under
        // a third key; otherwise they hold the HTTP status and error message.
        if (exception != null) {
            mapPack.put(errorTypeValueKey, ExceptionCode.getErrorCodeFromException(exception));
            mapPack.put(errorTypeKey, exception.getClass().getSimpleName());
            String errMsg = StringUtils.anonymizeMessage(exception.getMessage());
            mapPack.put(H77eed220._se_v1("").intern(), errMsg);
        } else {
            mapPack.put(errorTypeValueKey, grsResponse.getStatusCode());
            mapPack.put(errorTypeKey, grsResponse.getErrorMessage());
        }
        String url = H77eed220._se_v1("").intern();
        // Only the host is recorded, not the path; a malformed redirect URL just omits this entry
        // and logs a warning, and the rest of the map is still built.
        try {
            URL urlCreate = new URL(grsResponse.getRedirectUrl());
            String hostname = urlCreate.getHost();
            mapPack.put(url, hostname);
        } catch (MalformedURLException message) {
            Logger.w(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), message);
        }
        long expireTime = grsResponse.getExpireTime();
        mapPack.put(H77eed220._se_v1("").intern(), expireTime);
        long updateTime = grsResponse.getUpdateTime();
        mapPack.put(H77eed220._se_v1("").intern(), updateTime);
        // Request time here is the elapsed duration measured by the request task, not a wall-clock
        // stamp.
        mapPack.put("", grsResponse.getRequestTime());

        return mapPack.getAll();

    }
}
