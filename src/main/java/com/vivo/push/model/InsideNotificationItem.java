/*
 * Parses a notification from a JSON object string at construction and can write it back with
 * toJson; the message id is not part of that JSON and is set separately, and the two picture URLs
 * can be cleared afterwards.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A notification as the system push service sends it, in JSON on the wire. */
public final class InsideNotificationItem {
    private long msgId;
    private final String title;
    private final String content;
    private final int targetType;
    private final String tragetContent;
    private final Map<String, String> params;
    private final String iconUrl;
    /**
     * Not final, unlike the other parsed fields, because the clear methods can null it.
     */
    private String coverUrl;
    private String purePicUrl;
    private final boolean showBigPicOnMobileNet;

    /**
     * Throws JSONException when the text is not a JSON object; missing string keys become null, a
     * missing targetType 0, a missing showBigPicOnMobileNet false, and missing params an empty
     * map.
     */
    public InsideNotificationItem(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.title = object.optString("title", null);
        this.content = object.optString("content", null);
        this.targetType = object.optInt("targetType");
        this.tragetContent = object.optString("targetContent", null);
        this.params = JsonFields.readMap(object.optJSONObject("params"));
        this.iconUrl = object.optString("iconUrl", null);
        this.coverUrl = object.optString("coverUrl", null);
        this.purePicUrl = object.optString("purePicUrl", null);
        this.showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
    }

    public String toJson() throws JSONException {
        // Android's JSONObject.put drops a key whose value is null, so null fields and cleared
        // URLs are left out and read back as null; msgId is never written.
        return new JSONObject().put("title", title).put("content", content).put("targetType", targetType)
                .put("targetContent", tragetContent).put("params", JsonFields.writeMap(params))
                .put("iconUrl", iconUrl).put("coverUrl", coverUrl).put("purePicUrl", purePicUrl)
                .put("showBigPicOnMobileNet", showBigPicOnMobileNet).toString();
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    /**
     * After this, toJson omits coverUrl and getCoverUrl returns null.
     */
    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }
}
