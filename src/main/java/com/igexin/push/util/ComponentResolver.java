package com.igexin.push.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public final class ComponentResolver {
    private static final String emptyText = "";
    private static final String emptyLabel = "";
    private static volatile Boolean cachedRootResult;
    private static PackageInfo cachedPackageInfo;

    public static Pair<ServiceInfo, Class> findServiceSubclass(Context context, Class baseClass) {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            ServiceInfo[] services = cachedPackageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo info : services) {
                    try {
                        Class serviceClass = Class.forName(info.name);
                        if (serviceClass != baseClass) {
                            // walk at most five levels up the class hierarchy
                            int depth = 5;
                            Class current = serviceClass;
                            boolean found = false;
                            while (current != null && depth > 0) {
                                if (current == baseClass) {
                                    found = true;
                                    break;
                                }
                                if (current.getSuperclass() == null) {
                                    break;
                                }
                                current = current.getSuperclass();
                                depth--;
                            }
                            if (found) {
                                return Pair.create(info, serviceClass);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            LogServiceClient.getInstance().writeLog(StringDecoder._se_v1("").intern() + e.toString());
        }
        return Pair.create(null, null);
    }

    private static String getLauncherActivityName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(intent, 0);
            if (result != null && result.size() > 0) {
                ResolveInfo selected = result.get(0);
                String name = selected.activityInfo.name;
                return name;
            }
        } catch (Throwable t) {
        }
        return emptyText;
    }

    private static String execShellLine(String i) {
        BufferedReader bufferedReader = null;
        try {
            String cmd = StringDecoder._se_v1("").intern() + String.valueOf(i);
            Process process = Runtime.getRuntime().exec(cmd);
            Reader inputReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputReader, 1024);
            return bufferedReader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean isRooted() {
        boolean check = false;
        try {
            if (cachedRootResult != null) {
                return cachedRootResult;
            }
            String cmd1 = execShellLine(StringDecoder._se_v1("").intern());
            String cmd2 = execShellLine(StringDecoder._se_v1("").intern());
            String configBrand = PushConfig.brand;
            check = cachedRootResult = StringDecoder._se_v1("").intern().equalsIgnoreCase(configBrand)
                    || !TextUtils.isEmpty(cmd1) || !TextUtils.isEmpty(cmd2);
        } catch (Throwable t) {
        }
        return check;
    }

    public static synchronized boolean syncPushCounter(int count, boolean replace) {
        try {
            if (PushConfig.appContext == null) {
                return false;
            }
            String brand = PushConfig.brand;
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(brand)
                    || StringDecoder._se_v1("").intern().equalsIgnoreCase(brand)) {
                int stored = (Integer) PrefStore.getValue(PushConfig.appContext, StringDecoder._se_v1("").intern(), 0);
                if (!replace) {
                    count += stored;
                }
                PrefStore.setValue(PushConfig.appContext, StringDecoder._se_v1("").intern(), Integer.valueOf(count));
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder._se_v1("").intern(), PushConfig.clientId);
                bundle.putString(StringDecoder._se_v1("").intern(), getLauncherActivityName(PushConfig.appContext));
                bundle.putInt(StringDecoder._se_v1("").intern(), count);
                ContentResolver cr = PushConfig.appContext.getContentResolver();
                Uri openUri = Uri.parse(StringDecoder._se_v1("").intern());
                cr.call(openUri, StringDecoder._se_v1("").intern(), null, bundle);
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    public static boolean anyFieldEmpty(String... values) {
        for (int i = 0; i < 5; i++) {
            if (TextUtils.isEmpty(values[i])) {
                return true;
            }
        }
        return false;
    }
}
