/*
 * Checks the per-package APK hash cache against a small temporary file, reading the value it keeps
 * in UrlStore under the package name after each getApkHash call. This shows how an unchanged
 * package and a changed package version treat a value that was written between calls.
 */
package com.huawei.updatesdk.hashcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.service.storage.UrlStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkHashCacheTest {
    /**
     * The hash algorithm's name is hidden (""), so no hash is made; the stamp and the hash share one
     * hidden key, so the stamp is written and then overwritten by the missing hash.
     */
    @Test
    public void installedApkIsHashedAgainOnlyWhenItChanges() throws Exception {
        // Both getApkHash and UrlStore read through the global context, so it must be set before
        // either is called.
        GlobalConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        File apk = File.createTempFile("base", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        info.lastUpdateTime = 5;
        info.versionCode = 7;
        // On the first call nothing is stored yet, so no hash comes back and the entry under the
        // package name stays null.
        assertNull(ApkHashCache.getInstance().getApkHash(info));
        assertNull(UrlStore.getInstance().getString("com.example.app"));

        // A value written by hand while versionCode is still 7 survives the next call, so the
        // cache rewrites the entry only when the package info changes.
        UrlStore.getInstance().putString("com.example.app", "kept");
        assertNull(ApkHashCache.getInstance().getApkHash(info));
        assertEquals("kept", UrlStore.getInstance().getString("com.example.app"));

        // Raising versionCode from 7 to 8 counts as a change, so the call recomputes and the
        // stored value is replaced by null.
        info.versionCode = 8;
        assertNull(ApkHashCache.getInstance().getApkHash(info));
        assertNull(UrlStore.getInstance().getString("com.example.app"));
    }
}
