/*
 * Finds the package of the store app that serves updates and keeps it in a static field shared by
 * every instance. a(List) resolves it: first through the verify kit builder, which is given the
 * global context, an activity intent, the HTTPS download URLs and the required meta-data key and
 * values. If that yields nothing, it falls back to e(), which sends a check request to the store
 * and takes the store package from the update info. a(String) overwrites the value directly and
 * b() returns it.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.updatesdk.b.util.FormatUtils;
import com.huawei.updatesdk.b.util.ResourceUtils;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.appmgr.bean.CheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.CheckResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfo;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.ArrayList;
import java.util.List;

public class ResolvingCompanionStore extends CompanionStore {
    /**
     * Static, so a value found or set through one instance is seen by all of them, including the
     * uncached ones CompanionStores makes for empty app types.
     */
    private static String storePackage = null;

    private String b(List<String> list) {
        String TAG = H77eed220._se_v1("").intern();
        String result = null;
        // Any Throwable from the builder is caught and logged with result still null, which sends
        // a(List) on to the e() fallback.
        try {
            Context context = GlobalConfig.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(H77eed220._se_v1("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Only URLs that HttpsUrlFilter keeps, meaning HTTPS with a host, are passed on. For
            // example, of one https URL and one plain http URL only the first survives. If none
            // survive, d() is never called.
            if (!FormatUtils.isEmpty(list)) {
                List<String> brightDownloadUrls = new ArrayList<>();
                for (String url : list) {
                    String brightDownloadUrl = com.huawei.updatesdk.b.h.HttpsUrlFilter.httpsUrlOrNull(context, url);
                    if (!TextUtils.isEmpty(brightDownloadUrl)) {
                        brightDownloadUrls.add(brightDownloadUrl);
                    }
                }
                if (!FormatUtils.isEmpty(brightDownloadUrls)) {
                    builder.d(brightDownloadUrls);
                }
            }

            com.huawei.updatesdk.b.c.MetaDataRequirement provider = com.huawei.updatesdk.b.c.CompanionStoreMetaData.requirement();
            // Each accepted value is added under the same meta-data key, one call per value.
            for (String str : provider.getValues()) {
                builder.a(provider.getKey(), str);
            }
            result = builder.b();
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append(H77eed220._se_v1("").intern());
            sbBuilder.append(result);
            UpdateLog.logInfo(TAG, sbBuilder.toString());
        } catch (Throwable th) {
            StringBuilder sbBuilder2 = new StringBuilder();
            sbBuilder2.append(H77eed220._se_v1("").intern());
            sbBuilder2.append(th.toString());
            UpdateLog.logError(TAG, sbBuilder2.toString());
        }
        return result;
    }

    /**
     * Fallback resolution from a store check request carrying no site code. Only a response whose
     * status is 0 is read.
     */
    private void e() {
        // setUrl is static, so this changes the URL that every later StoreRequest reports, not
        // just this one.
        com.huawei.updatesdk.a.b.c.c.StoreRequest.setUrl(a(GlobalConfig.getInstance().getContext()));
        CheckRequest request = new CheckRequest(null);
        com.huawei.updatesdk.a.b.c.c.StoreResponse bean = new com.huawei.updatesdk.service.factory.StoreRequestTask(request, null).c();
        if (bean.f()) {
            CheckResponse checkResponse = (CheckResponse) bean;
            UpdateInfo updateInfo = checkResponse.getUpdateInfo();
            String tag = H77eed220._se_v1("").intern();
            String log;
            StringBuilder sbBuilder;
            if (updateInfo != null) {
                // UpdateInfo reads the field with optString, so a response without storePackage
                // stores the empty string. The next a(List) call treats that as unresolved and
                // tries again.
                storePackage = ((CheckResponse) bean).getUpdateInfo().getStorePackage();
                sbBuilder = new StringBuilder();
                sbBuilder.append(H77eed220._se_v1("").intern());
                sbBuilder.append(storePackage);
                log = sbBuilder.toString();
            } else {
                sbBuilder = new StringBuilder();
                sbBuilder.append(H77eed220._se_v1("").intern());
                sbBuilder.append(checkResponse.toString());
                log = sbBuilder.toString();
            }
            UpdateLog.logInfo(tag, log);
        }
    }

    @Override
    public String a() {
        return H77eed220._se_v1("").intern();
    }

    @Override
    public String a(Context context) {
        // The default URL is read from an app string resource looked up by name.
        return ResourceUtils.getStringByName(context, H77eed220._se_v1("").intern());
    }

    @Override
    public void a(String str) {
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(H77eed220._se_v1("").intern());
        sbBuilder.append(str);
        UpdateLog.logInfo(H77eed220._se_v1("").intern(), sbBuilder.toString());
        // Overwrites the shared value for all instances. While it is non-empty, a later a(List)
        // call does nothing.
        storePackage = str;
    }

    // Computed only once; if the verify kit yields nothing, falls back to e().
    @Override
    public void a(List<String> list) {
        // Null and the empty string both count as unresolved, so a failed attempt is repeated on
        // the next call. e() runs only when b(list) also gave an empty value.
        if (TextUtils.isEmpty(storePackage)) {
            storePackage = b(list);
            if (TextUtils.isEmpty(storePackage)) {
                e();
            }
            // Logged whether or not resolution succeeded, so the logged value may be null or
            // empty.
            StringBuilder sb = new StringBuilder();
            sb.append(H77eed220._se_v1("").intern());
            sb.append(storePackage);
            UpdateLog.logInfo(H77eed220._se_v1("").intern(), sb.toString());
        }
    }

    @Override
    public String b() {
        return storePackage;
    }
}
