/*
 * Wraps a list of Parcelable objects so the whole list can travel as one Parcelable. Writing
 * stores the element class name followed by the typed list. Reading loads that class by name,
 * takes its creator from a static field through reflection and rebuilds the list with it. Failures
 * while reading or building are logged as warnings instead of thrown, so the object can come back
 * half filled.
 */
package com.getui.gtc.dim.device2;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
    private String className;
    public List<Parcelable> items;

    public ParcelableList(Parcel in) {
        try {
            this.className = in.readString();
            // Read the element type's creator by reflection
            Class clazz = Class.forName(this.className);
            Field field = clazz.getDeclaredField(StringDecoder.decode("").intern());
            field.setAccessible(true);
            this.items = new ArrayList();
            in.readTypedList(this.items, (Creator)field.get((Object)null));
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
    }

    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            // The class name is taken from the first element only, and one creator rebuilds every
            // element on reading. An empty or null list throws here, which is logged and leaves
            // className null.
            this.className = ((Parcelable)items.get(0)).getClass().getName();
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.className);
        parcel.writeTypedList(this.items);
    }

    public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {

        @Override
        public final ParcelableList createFromParcel(Parcel in) {
            return new ParcelableList(in);
        }

        @Override
        public final ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };
}
