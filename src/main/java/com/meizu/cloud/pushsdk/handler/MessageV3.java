/*
 * Carries one push message between parser, handlers and notification service. Origin fields are
 * set directly. The content JSON text goes through setContent, which keeps the raw text and
 * unpacks the title, body, click target, parameters and display settings. Parcelling writes only
 * the origin fields and the raw text, and reading runs setContent again, so the unpacked fields
 * are rebuilt, not copied.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message with where it came from (package, device, task, sequence, time) and its
 * content: a JSON object with title, content, click action, parameters and display settings.
 */
public class MessageV3 implements Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly: eight strings, the long, then the content
     * text; swapping any two would put values into the wrong fields.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            MessageV3 message = new MessageV3();
            message.packageName = in.readString();
            message.uploadDataPackageName = in.readString();
            message.pushTimestamp = in.readString();
            message.deviceId = in.readString();
            message.taskId = in.readString();
            message.seqId = in.readString();
            message.throughMessage = in.readString();
            message.statisticsInfo = in.readString();
            message.delayedReportMillis = in.readLong();
            // Goes through setContent rather than plain assignment, so a parcelled message gets
            // back its title, params and settings from the text.
            message.setContent(in.readString());
            return message;
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    private String packageName;
    private String uploadDataPackageName;
    private String pushTimestamp;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String throughMessage;
    private String statisticsInfo;
    private long delayedReportMillis;
    /**
     * Raw content text as given; setContent derives the fields from title to advertisementOption
     * from it.
     */
    private String notificationMessage;
    /**
     * Empty defaults keep title, body and click targets non-null when the content fails to parse.
     */
    private String title = "";
    private String content = "";
    private int clickType;
    private String activity = "";
    private String webUrl = "";
    private String uriPackageName = "";
    /**
     * Starts empty and is filled only from a "params" object, so readers get an empty map rather
     * than null.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * These four settings stay null when the content lacks the matching object or fails to parse.
     */
    private NotificationStyle notificationStyle;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;

    public MessageV3() {
    }

    /**
     * Wraps an MPushMessage's title, content and optional params as content JSON; the package also
     * serves as the upload package, while the timestamp, seq id and statistics stay null.
     */
    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", pushMessage.title).put("content", pushMessage.content);
            if (pushMessage.params != null) {
                // Nesting the params map as an object lets setContent read it back into paramsMap.
                json.put("params", new JSONObject(pushMessage.params));
            }
        } catch (JSONException ignored) {
            // the keys are fixed and not null
        }
        return parse(packageName, packageName, null, deviceId, taskId, null, json.toString(), null, 0);
    }

    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
                                  String deviceId, String taskId, String seqId, String content,
                                  String statisticsInfo, long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.pushTimestamp = pushTimestamp;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        message.statisticsInfo = statisticsInfo;
        message.delayedReportMillis = delayedReportMillis;
        message.setContent(content);
        return message;
    }

    /**
     * The raw text is kept even when parsing fails, so getNotificationMessage returns what was
     * given while every unpacked field keeps its default.
     */
    private void setContent(String content) {
        notificationMessage = content;
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (Exception e) {
            return;
        }
        title = json.optString("title");
        this.content = json.optString("content");
        // optInt gives 0 when click_type is absent or not a number.
        clickType = json.optInt("click_type");
        activity = json.optString("activity");
        webUrl = json.optString("url");
        uriPackageName = json.optString("uri_package");
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are taken through optString, so a number or nested object is stored as
                // its JSON text.
                paramsMap.put(key, params.optString(key));
            }
        }
        JSONObject style = json.optJSONObject("style");
        notificationStyle = style == null ? null : new NotificationStyle(style);
        JSONObject time = json.optJSONObject("time");
        timeDisplaySetting = time == null ? null : new TimeDisplaySetting(time);
        JSONObject bright = json.optJSONObject("bright");
        brightRemindSetting = bright == null ? null : new BrightRemindSetting(bright);
        JSONObject ad = json.optJSONObject("ad");
        advertisementOption = ad == null ? null : new AdvertisementOption(ad);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public int getClickType() {
        return clickType;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Title, params and settings are not written, since the reader rebuilds them from the content
     * text written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(pushTimestamp);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(throughMessage);
        dest.writeString(statisticsInfo);
        dest.writeLong(delayedReportMillis);
        dest.writeString(notificationMessage);
    }

    @Override
    public String toString() {
        // Includes the raw content text, so a logged message shows what was received.
        return "MessageV3{" + packageName + ", task " + taskId + ", " + notificationMessage + "}";
    }
}
