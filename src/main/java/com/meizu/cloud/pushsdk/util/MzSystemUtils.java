package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Facts about the device: region, installed packages, screen state and the vendor OS version. */
public class MzSystemUtils {
    public static boolean isOverseas() {
        return !Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /** The package that keeps push ids: without a device push service, the app itself. */
    public static String getMzPushServicePackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The major version in the build's display id, 0 when it has none. */
    public static int getFlymeVersion() {
        Matcher matcher = Pattern.compile("(\\d+)").matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
