/*
 * Computes and caches a hash of an installed package's APK file, with one entry per package name.
 * getApkHash first checks an in-memory map and accepts an entry only if its lastUpdateTime and
 * versionCode match. On a miss it compares a fingerprint string with the one persisted in
 * UrlStore, rehashes the APK only when the stored hash is empty or the fingerprint changed, and
 * writes the results back to both layers. getInstance is synchronized, but getApkHash and its
 * HashMap are not.
 */
package com.huawei.updatesdk.hashcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.service.storage.UrlStore;

import java.util.HashMap;
import java.util.Map;

public class ApkHashCache {
    /**
     * In-memory layer, lost when the process ends; UrlStore keeps values across runs.
     */
    private final Map<String, PackageHashInfo> hashCache = new HashMap<>();
    private static ApkHashCache instance;

    private ApkHashCache(){

    }

    public static synchronized ApkHashCache getInstance() {
        if (instance == null) {
            instance = new ApkHashCache();
        }
        return instance;
    }


    /**
     * Returns null for a null info object, a null package name or an empty sourceDir.
     */
    public String getApkHash(PackageInfo installedApkInfo) {
        if (installedApkInfo == null || installedApkInfo.packageName == null
                || TextUtils.isEmpty(installedApkInfo.applicationInfo.sourceDir)) {
            return null;
        }

        PackageHashInfo packageHashInfo = this.hashCache.get(installedApkInfo.packageName);

        // Both values must match; an upgrade that changes versionCode falls through to the
        // persisted check.
        if(packageHashInfo != null && packageHashInfo.getLastUpdateTime() == installedApkInfo.lastUpdateTime
                && packageHashInfo.getVersionCode() == installedApkInfo.versionCode){
            return packageHashInfo.getHash();
        }

        StringBuilder lastTimeAndversion = new StringBuilder();
        // Parts are joined without separators, so time 1000, versionCode 5 and package "a.b" give
        // "10005a.b".
        lastTimeAndversion.append(installedApkInfo.lastUpdateTime).append(installedApkInfo.versionCode).append(installedApkInfo.packageName);
        String lastTimeAndVersionKey = StringDecoder._se_v1("").intern() + installedApkInfo.packageName;

        String hashKey = StringDecoder._se_v1("").intern() + installedApkInfo.packageName;


        // On the first run nothing is stored yet, so the values differ and this is true.
        boolean lastTimeAndVersionChanged = !TextUtils.equals(lastTimeAndversion.toString(), UrlStore.getInstance().getString(lastTimeAndVersionKey));

        if(lastTimeAndVersionChanged){
            UrlStore.getInstance().putString(lastTimeAndVersionKey, lastTimeAndversion.toString());
        }
        String hash = UrlStore.getInstance().getString(hashKey);

        // The stored hash is reused unless it is missing or the package was updated
        if(TextUtils.isEmpty(hash) || lastTimeAndVersionChanged){
            hash = FileUtils.hashFile(installedApkInfo.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());
            UrlStore.getInstance().putString(hashKey, hash);
        }

        // Refreshing the memory entry lets the next call with the same time and version return
        // early without touching UrlStore.
        PackageHashInfo newPackageHashInfo = new PackageHashInfo();
        newPackageHashInfo.setHash(hash);
        newPackageHashInfo.setLastUpdateTime(installedApkInfo.lastUpdateTime);
        newPackageHashInfo.setVersionCode(installedApkInfo.versionCode);

        hashCache.put(installedApkInfo.packageName, newPackageHashInfo);

        return hash;
    }
}
