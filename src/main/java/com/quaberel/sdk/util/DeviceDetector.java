/*
 * Classifies the device as one of the CoreConsts.Device codes and caches the answer in a static
 * field. detect tries three checks in order, and the first that passes wins. First is an exact
 * brand match plus a system version comparison. Second is any service in a given package. Third is
 * a brand substring plus a service answering an action. The service checks use CoreState.context,
 * so it must be set before detect is called.
 */
package com.quaberel.sdk.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public final class DeviceDetector {

    /**
     * Lower-cased once at class load, so the comparison in isVersionAtLeast is case-insensitive on
     * both sides.
     */
    public static final String brandMarker = StringDecoder.decode("").intern().toLowerCase();

    /**
     * Stays NONE when no check matches, so detection reruns on every later call until one
     * succeeds.
     */
    private static int deviceType = CoreConsts.Device.NONE.code;

    public static int detect() {
        if (deviceType == CoreConsts.Device.NONE.code) {
            if (isVersionAtLeast()) {
                deviceType = CoreConsts.Device.SMARTISAN.code;
            } else if (hasSdkService()) {
                deviceType = CoreConsts.Device.HISENSE.code;
            } else {
                String brand = Build.BRAND.toLowerCase();
                boolean matched = false;
                // Here the brand only has to contain the substring. Outside the try, a failure in
                // resolveService propagates to the caller of detect.
                if (!TextUtils.isEmpty(brand) && brand.contains(StringDecoder.decode("").intern())) {
                    PackageManager pm = CoreState.context.getPackageManager();
                    Intent intent = new Intent(StringDecoder.decode("").intern());
                    ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
                    matched = resolveInfo != null && resolveInfo.serviceInfo != null;
                }
                if (matched) {
                    deviceType = CoreConsts.Device.SONY.code;
                }
            }
        }

        return deviceType;
    }

    /**
     * Reads a version string through a reflected static method taking two Strings. Returns true
     * when that version is equal to or above a fixed reference version. Any exception, a brand
     * mismatch or a pattern failure gives false.
     */
    private static boolean isVersionAtLeast() {
        String sep = StringDecoder.decode("").intern();
        int result = -1;
        try {
            String brand = Build.BRAND;
            if (!TextUtils.equals(brandMarker, brand.toLowerCase())) {
                return false;
            }
            Class<?> lookupClass = Class.forName(StringDecoder.decode("").intern());
            Method lookupMethod = lookupClass.getMethod(StringDecoder.decode("").intern(), String.class, String.class);
            lookupMethod.setAccessible(true);
            // Keeps only the text before the first separator match; split treats sep as a regular
            // expression.
            String rawVersion = ((String) lookupMethod.invoke(null, StringDecoder.decode("").intern(), StringDecoder.decode("").intern())).split(sep)[0];

            String regex = StringDecoder.decode("").intern();
            String version1 = rawVersion.trim();
            String version2 = StringDecoder.decode("").intern();
            if (Pattern.matches(regex, version1) && Pattern.matches(regex, version2)) {

                String[] versions1 = version1.split(sep);
                String[] versions2 = version2.split(sep);

                int len1 = versions1.length;
                int len2 = versions2.length;
                int maxLen = len1 > len2 ? len1 : len2;

                // Compare the numeric parts in order; result is 1, 0 or -1
                result = 0;
                for (int i = 0; i < maxLen; i++) {
                    if (i < len1 && i < len2) {
                        // Parts compare numerically and the first difference decides; for example,
                        // 3.1 against 3.0 is equal at index 0 and 1 > 0 at index 1, giving 1.
                        int part1 = Integer.parseInt(versions1[i]);
                        int part2 = Integer.parseInt(versions2[i]);
                        if (part1 > part2) {
                            result = 1;
                            break;
                        } else if (part1 < part2) {
                            result = -1;
                            break;
                        }
                    } else if (len1 > len2) {
                        // Missing trailing parts count as zero: 2.0.1 against 2.0 gives 1, while
                        // 2.0.0 against 2.0 gives 0, and the branch below mirrors this with -1.
                        result = 0;
                        for (int s = i; s < len1; s++) {
                            if (Integer.parseInt(versions1[s]) > 0) {
                                result = 1;
                            }
                        }
                        break;
                    } else {
                        result = 0;
                        for (int s = i; s < len2; s++) {
                            if (Integer.parseInt(versions2[s]) > 0) {
                                result = -1;
                            }
                        }
                        break;
                    }
                }

            } else {
                result = -2;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            return false;
        }
        // Results 0 and 1 mean at least the reference version; -1, and -2 for a pattern mismatch,
        // give false.
        return result >= 0;
    }

    /**
     * True when any service resolves for an intent restricted to a single package, with no action
     * set; exceptions leave it false.
     */
    private static boolean hasSdkService() {
        boolean hasService = false;
        try {
            PackageManager pm = CoreState.context.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(StringDecoder.decode("").intern());
            ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            hasService = resolveInfo != null;
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        return hasService;
    }

}
