/*
 * Holds an update record (package name, version code, signature, retry count) and stores it in
 * SharedPreferences whose file name is a fixed prefix plus the caller's key. load fills the fields
 * from that file, with empty strings and zero for absent entries. save writes all four fields and
 * commits. setInfo resets the retry count. saveRetryCount writes the whole record, so setInfo
 * values not yet saved are stored as well.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.H77eed220;

public class CacheRecord {
    public int versionCode;
    public String packageName;
    public String signature;
    public int retryCount;

    public int getRetryCount() {
        return this.retryCount;
    }

    public void saveRetryCount(Context context, int retryCount, String key) {
        this.retryCount = retryCount;
        save(context, key);
    }

    public void load(Context context, String key) {
        String path = H77eed220._se_v1("").intern() + key;
        SharedPreferences sp = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        packageName = sp.getString(H77eed220._se_v1("").intern(), "");
        versionCode = sp.getInt(H77eed220._se_v1("").intern(), 0);
        signature = sp.getString(H77eed220._se_v1("").intern(), "");
        retryCount = sp.getInt(H77eed220._se_v1("").intern(), 0);
    }

    public void setInfo(String packageName, int versionCode, String signature) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.signature = signature;
        // New package info starts its retries from zero.
        this.retryCount = 0;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public final void save(Context context, String key) {
        String path = H77eed220._se_v1("").intern() + key;
        SharedPreferences.Editor sp = context.getSharedPreferences(path, Context.MODE_PRIVATE).edit();
        sp.putString(H77eed220._se_v1("").intern(), packageName);
        sp.putInt(H77eed220._se_v1("").intern(), versionCode);
        sp.putString(H77eed220._se_v1("").intern(), signature);
        sp.putInt(H77eed220._se_v1("").intern(), retryCount);
        // commit writes synchronously, so the file is updated when save returns; its boolean
        // result is not checked.
        sp.commit();
    }

    public boolean matches(String packageName, int versionCode, String signature) {
        // A null argument or a missing stored name gives false; otherwise the name, version and
        // signature must all equal the stored ones.
        if (packageName == null || signature == null || this.packageName == null) {
            return false;
        }
        return this.packageName.equals(packageName) && this.versionCode ==
          versionCode && this.signature != null && this.signature.equals(signature) && this.retryCount <=
            this.versionCode;
    }
}
