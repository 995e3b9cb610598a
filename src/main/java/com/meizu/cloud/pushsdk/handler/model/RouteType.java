/*
 * Carries a strategy's route target as three strings through Android's Parcel mechanism. The
 * constructor, writeToParcel and CREATOR agree on one order, type then value then param, and
 * toString joins the same three with slashes.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Where a strategy sends its message: a type, a value and a parameter. */
public class RouteType implements Parcelable {
    public static final Creator<RouteType> CREATOR = new Creator<RouteType>() {
        @Override
        public RouteType createFromParcel(Parcel in) {
            // Reads the fields back in the order writeToParcel wrote them, so reordering either
            // side would swap the fields.
            return new RouteType(in.readString(), in.readString(), in.readString());
        }

        @Override
        public RouteType[] newArray(int size) {
            return new RouteType[size];
        }
    };
    private final String type;
    private final String value;
    private final String param;

    public RouteType(String type, String value, String param) {
        this.type = type;
        this.value = value;
        this.param = param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(param);
    }

    @Override
    public String toString() {
        return type + "/" + value + "/" + param;
    }
}
