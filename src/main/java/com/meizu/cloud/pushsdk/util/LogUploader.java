/*
 * Turns each kind of message event into one tracker call. The public methods pick an event name
 * and pass their ids to track, which writes them as a JSON text with fixed keys and sends it
 * through the ConnectionHelper instance.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushsdk.connection.ConnectionHelper;
import com.meizu.cloud.pushsdk.connection.util.JsonBuilder;

/** Reports message events (click, arrival, removal, display, ad install) to the analytics tracker. */
public class LogUploader {
    private static void track(Context context, String event, String packageName, String deviceId, String taskId,
                              String seqId, String pushTimestamp) {
        // Each report has the same six keys; a click, for example, sends event "click" with the
        // package, device, task and sequence ids and the push time.
        String json = new JsonBuilder().put("event", event).put("package", packageName).put("device_id", deviceId)
                .put("task_id", taskId).put("seq_id", seqId).put("push_timestamp", pushTimestamp).toString();
        ConnectionHelper.getInstance(context, null, null).track(json);
    }

    public static void upload(Context context, String packageName, String deviceId, String taskId, String seqId,
                              String pushTimestamp) {
        track(context, "click", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    /**
     * The parameters come in a different order here (task id, device id, push time, sequence id,
     * service package), and the event goes out as "cancel" under the service package.
     */
    public static void uploadEvent(Context context, String taskId, String deviceId, String pushTimestamp, String seqId,
                                   String servicePackage) {
        track(context, "cancel", servicePackage, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void uploadArrived(Context context, String packageName, String deviceId, String taskId, String seqId,
                                     String pushTimestamp, long delayedReportMillis) {
        track(context, "arrived", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void uploadRemoved(Context context, String packageName, String deviceId, String taskId, String seqId,
                                     String pushTimestamp, long delayedReportMillis) {
        track(context, "removed", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void uploadDisplayEvent(Context context, String packageName, int code, String taskId, String deviceId) {
        // The code is joined to the event name, so code 3 reports "display 3"; no sequence id or
        // push time is passed.
        track(context, "display " + code, packageName, deviceId, taskId, null, null);
    }

    public static void uploadAdInstalled(Context context, String packageName, String deviceId, String taskId,
                                         String seqId, String pushTimestamp) {
        track(context, "ad installed", packageName, deviceId, taskId, seqId, pushTimestamp);
    }
}
