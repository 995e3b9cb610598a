/*
 * Parcelable record of one push task result: a message payload (title, content, self-defined
 * content), a task id and an integer status. It is built either from a JSON result string plus
 * message fields, or from a Parcel. writeToParcel and the Parcel constructor must handle payload,
 * task id and status in the same order.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTaskInfo implements Parcelable {

    private MessageEntity payload;
    private String taskId;
    private int status;

    /**
     * createFromParcel and newArray simply forward to create and createArray, which use the Parcel
     * constructor and a plain array.
     */
    public static final Creator<PushTaskInfo> CREATOR = new Creator() {
        public PushTaskInfo create(Parcel parcel) {
            return new PushTaskInfo(parcel);
        }

        public PushTaskInfo[] createArray(int size) {
            return new PushTaskInfo[size];
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }
    };

    public PushTaskInfo(Parcel parcel) {
        payload = (MessageEntity) parcel.readParcelable(MessageEntity.class.getClassLoader());
        taskId = parcel.readString();
        status = parcel.readInt();
    }

    public PushTaskInfo(String strResult, String appId, String strTitle, String strContent, String strSelfDefineContentString) {
        String pushTaskId = StringDecoder.decode("").intern();
        // The task id is taken from the appId argument, not from the JSON.
        this.taskId = appId;

        // The status is read only when its key is present and not null. Invalid JSON is logged and
        // leaves the status at 0; for example, a key mapping to 5 gives status 5, and a missing
        // key gives 0.
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            if (!jsonObject.isNull(pushTaskId)) {
                this.status = jsonObject.getInt(pushTaskId);
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }
        // The payload is built from title, content and self-defined content whether or not the
        // JSON parsed.
        payload = new MessageEntity(strTitle, strContent, strSelfDefineContentString);
    }

    public MessageEntity getPayload() {
        return payload;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String str1 = StringDecoder.decode("").intern();
        String str2 = StringDecoder.decode("").intern();
        String str3 = StringDecoder.decode("").intern();
        return str1 + this.payload + str2 + this.taskId + "" + str3 + this.status + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This order must match the Parcel constructor: payload, then task id, then status.
        parcel.writeParcelable(payload,flag);
        parcel.writeString(this.taskId);
        parcel.writeInt(this.status);
    }
}
