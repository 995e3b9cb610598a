/*
 * Builds one analytics event from a list of responses and sends it through HianalyticsHelper when
 * run. The first successful response supplies the event's main fields, or the last response when
 * none succeeded, and that response is removed from the caller's list. Every other response is
 * added to reportArray as a JSON object, and the array is attached only if it ends up non-empty.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsHianalyticsData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    /**
     * Shared with the caller; run removes the main response from it.
     */
    public final ArrayList cachedResponses;
    public final Context context;
    /**
     * May already hold entries; run adds more to it.
     */
    public final JSONArray reportArray;
    public final long timestamp;

    public ReportTask(long timestamp, Context context, ArrayList responses, JSONArray reportArray) {
        this.timestamp = timestamp;
        this.context = context;
        this.cachedResponses = responses;
        this.reportArray = reportArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData grsHianalyticsData = new GrsHianalyticsData();
        String timestampKey = StringDecoder.decode("").intern();
        long time = this.timestamp;
        grsHianalyticsData.put(timestampKey, time);
        long networkType = NetworkUtil.getNetworkType(this.context);
        String networkTypeKey = StringDecoder.decode("").intern();
        grsHianalyticsData.put(networkTypeKey, networkType);
        Iterator it = this.cachedResponses.iterator();
        boolean reportedSuccess = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            // Stops at the first 200, and removes it so the loop over the remaining responses does
            // not add it again.
            GrsResponse grsResponse = (GrsResponse) it.next();
            if (grsResponse.isSuccess()) {
                grsHianalyticsData.put(GrsReporter.getReportMap(grsResponse));
                it.remove();
                reportedSuccess = true;
                break;
            }
        }
        // Without a successful response, the last one is reported as the main entry.
        if (!reportedSuccess && this.cachedResponses.size() > 0) {
            GrsResponse lastResponse = (GrsResponse) this.cachedResponses.get(this.cachedResponses.size() - 1);
            grsHianalyticsData.put(GrsReporter.getReportMap(lastResponse));
            this.cachedResponses.remove(lastResponse);
        }
        // Each remaining response, in list order, becomes its own array entry.
        if (this.cachedResponses.size() > 0) {
            Iterator remaining = this.cachedResponses.iterator();
            while (remaining.hasNext()) {
                JSONObject entry = new JSONObject(GrsReporter.getReportMap((GrsResponse) remaining.next()));
                this.reportArray.put(entry);
            }
        }
        if (this.reportArray.length() > 0) {
            String reportJson = this.reportArray.toString();
            String reportKey = StringDecoder.decode("").intern();
            grsHianalyticsData.put(reportKey, reportJson);
        }
        Logger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new JSONObject(grsHianalyticsData.get()));
        // The event carries the main fields, the network type, the timestamp and, if present, the
        // array text.
        HianalyticsHelper.getInstance().onEvent(grsHianalyticsData.get(), StringDecoder.decode("").intern());
    }
}
