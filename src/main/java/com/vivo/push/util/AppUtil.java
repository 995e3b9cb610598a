package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Values that apps declare in their manifest meta-data: the app key and the push service's public key. */
public final class AppUtil {
    private AppUtil() {
    }

    private static String metaData(Context context, String packageName) {
        ApplicationInfo info = PackageUtils.getMetaData(context, packageName);
        return info == null || info.metaData == null ? null : info.metaData.getString(StringDecoder._se_v1("").intern());
    }

    public static String getAppKey(Context context, String packageName) {
        return metaData(context, packageName);
    }

    /** The push service's key for message signatures (Base64 X.509), or null when it gives none. */
    public static PublicKey getPublicKey(Context context) {
        String encoded = metaData(context, PackageUtils.getPushPackageName(context));
        if (encoded == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (Exception e) {
            PushLogger.error(AppUtil.class.getSimpleName(), encoded, e);
            return null;
        }
    }
}
