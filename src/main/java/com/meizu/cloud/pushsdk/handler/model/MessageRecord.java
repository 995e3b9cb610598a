/*
 * Pairs a MessageV3 with bookkeeping for its handling: a string tag, an integer state and a retry
 * count. It can be moved through a Parcel, and the Parcel constructor reads fields in the same
 * order writeToParcel writes them.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        
        @Override
        public MessageRecord createFromParcel(Parcel source) {
            return new MessageRecord(source);
        }
        
        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };
    private MessageV3 message;
    private int retries;
    private String tag;
    private int state;
    
    public MessageRecord(Parcel source) {
        // The message is read first with MessageV3's class loader, matching its position as the
        // first value in writeToParcel.
        this.message = source.readParcelable(MessageV3.class.getClassLoader());
        this.tag = source.readString();
        this.state = source.readInt();
        this.retries = source.readInt();
    }
    
    /**
     * Leaves tag null and both state and retries at 0 until the setters are called.
     */
    public MessageRecord(MessageV3 message) {
        this.message = message;
    }
    
    public MessageV3 getMessage() {
        return message;
    }
    
    public int describeContents() {
        return 0;
    }
    
    public String toString() {
        return new StringBuilder().append(StringDecoder.decode("").intern()).append(
                this.message).append(StringDecoder.decode("").intern()).append(
                this.tag).append("").append(StringDecoder.decode("").intern()).append(
                this.state).append("").append(StringDecoder.decode("").intern()).append(
                this.retries).append("").toString();
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        // Order message, tag, state, retries must stay in step with the Parcel constructor.
        dest.writeParcelable(this.message, flags);
        dest.writeString(this.tag);
        dest.writeInt(this.state);
        dest.writeInt(this.retries);
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public int getState() {
        return state;
    }
    
    public void setRetries(int retries) {
        this.retries = retries;
    }
    
    public int getRetries() {
        return retries;
    }
}
