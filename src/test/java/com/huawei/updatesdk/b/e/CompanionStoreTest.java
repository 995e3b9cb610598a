package com.huawei.updatesdk.b.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The companion store app's identifier: resolved once through ServiceVerifyKit, else the store request. */
@RunWith(RobolectricTestRunner.class)
public class CompanionStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void installStore(String packageName) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.metaData = new Bundle();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = app;
        // the intent's action is a hidden name ("")
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), resolve);
    }

    @Test
    public void identifierComesFromTheVerifyKitOrTheStoreRequestOnce() {
        GlobalConfig.getInstance().setContext(context);
        OtaManager.getInstance().setUrl("https://127.0.0.1/store");
        installStore("com.example.store");
        CompanionStore store = CompanionStores.a("");
        store.a((String) null);
        store.a(List.of("https://127.0.0.1/app.apk"));
        // The kit finds the store but cannot digest its signature (hidden algorithm): "". The fallback
        // store request goes to the store's default URL, a resource with a hidden name (""), and fails.
        assertEquals("", store.b());
        assertEquals("", new CheckRequest(null).d());

        store.a("com.example.store");
        store.a(List.of("https://127.0.0.1/app.apk"));
        assertEquals("com.example.store", store.b());
        // one per app type; the hidden type ("") is the empty one, which gets a new one each time
        assertSame(CompanionStores.a("market"), CompanionStores.a("market"));
        assertNotSame(CompanionStores.a(""), CompanionStores.a(""));
    }
}
