/*
 * Wraps one Bundle and passes every typed put and get straight to it, so the bundle returned by
 * getPayload holds exactly what the commands wrote; CommandFactory builds it over an intent's
 * extras for reading, and writeExtras builds it over a fresh bundle that is then merged into the
 * intent.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fields of one command as they travel between the app and the system push service. The
 * sending and target packages go in the envelope that AbstractPushCommand writes and the intent.
 */
public final class PushCommand {
    private final Bundle bundle;

    public PushCommand(String packageName, String targetPackage, Bundle bundle) {
        // The bundle is held by reference, so writes land in it directly and reads see the
        // caller's current contents.
        this.bundle = bundle;
    }

    public Bundle getPayload() {
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    /**
     * Missing keys read as defaults: the passed default for ints and longs, false in getBoolean,
     * and null from the string, list, serializable and byte-array getters.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }
}
