package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.ParsedConfig;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local address configurations of an app for one set of parameters: the app's own
 * configuration, then the SDK's; loaded once and kept by package and parameters.
 */
public class RouteType {
    private static final Map<String, RouteType> INSTANCES = new ConcurrentHashMap<>(16);

    private final ServiceCache appConfig;
    private final ServiceCache sdkConfig;

    private RouteType(Context context, GrsBaseInfo grsBaseInfo) {
        appConfig = new AppInstanceBase(context, true);
        sdkConfig = new LocalConfigParser(context, true);
        appConfig.a(grsBaseInfo);
        sdkConfig.a(grsBaseInfo);
    }

    private static String key(String packageName, GrsBaseInfo grsBaseInfo) {
        return packageName + '|' + grsBaseInfo.getGrsParasTag(false, false, null);
    }

    public static RouteType create(Context context, GrsBaseInfo grsBaseInfo) {
        String key = key(context.getPackageName(), grsBaseInfo);
        RouteType routeType = INSTANCES.get(key);
        if (routeType == null) {
            routeType = new RouteType(context, grsBaseInfo);
            INSTANCES.put(key, routeType);
        }
        return routeType;
    }

    public static RouteType getInstance(String packageName, GrsBaseInfo grsBaseInfo) {
        return INSTANCES.get(key(packageName, grsBaseInfo));
    }

    /** The services that the local configurations name, asked for in server queries. */
    public Set<String> getServiceTags() {
        Set<String> tags = new HashSet<>(appConfig.b());
        tags.addAll(sdkConfig.b());
        return tags;
    }

    public ParsedConfig getConfig() {
        return appConfig.a() instanceof ParsedConfig ? (ParsedConfig) appConfig.a() : null;
    }

    /** The address of a service's key for the caller's country, from the app's configuration or else the SDK's. */
    public String getUrl(Context context, GrsCacheManager manager, GrsBaseInfo grsBaseInfo, String serviceName,
        String key) {
        String url = appConfig.a(context, manager, grsBaseInfo, serviceName, key, true);
        return url != null ? url : sdkConfig.a(context, manager, grsBaseInfo, serviceName, key, true);
    }
}
