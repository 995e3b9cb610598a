/*
 * Builds a device record and sends it to a remote endpoint on a background thread, at most about
 * once a day. getDeviceInfo joins package meta-data, build fields, a library-file flag, DeviceInfo
 * identifiers and SecurityHelper.temp2 with a separator. uploadBiInfo asks shouldUpload whether
 * the upload is due. If it is, uploadBiInfo stores the current time in PropertyFile, encodes the
 * record into a JSON object, encodes that JSON again and posts it through HttpUtil. The outcome
 * goes to an optional callback.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;
import com.igexin.base.util.ConfigReader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.storage.PropertyFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceReporter {

    private static final String temp = "";
    private static final int timeoutMillis = 10000;

    public interface UploadCallback {
        void onUploaded(boolean success);
    }

    /**
     * Returns the same record it logs in full. Fields are positional: timestamp, meta-data value,
     * a fixed string, library flag, client id, model, SDK level, release, device id, system info,
     * package name. Inserting or moving one field shifts every later position.
     */
    public static String getDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String pushAppId = null;

        try {
            // Any failure here, such as a missing package, is swallowed and leaves pushAppId null.
            // StringBuilder then appends it as the text null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                pushAppId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception ignored) {
        }

        String sdkVersion = Build.VERSION.SDK;
        String osVersion = Build.VERSION.RELEASE;
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        String soPath = libDir + File.separator + StringDecoder._se_v1("").intern();
        // Only checks that the file exists under the app's native library directory; the file is
        // neither loaded nor read.
        boolean soExists = new File(soPath).exists();

        StringBuilder builder = new StringBuilder();
        String timestamp = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
        String sep = StringDecoder._se_v1("").intern();
        builder.append(timestamp).append(sep);
        builder.append(pushAppId).append(sep);
        builder.append(StringDecoder._se_v1("").intern()).append(sep);
        builder.append(soExists).append(sep);
        // A null client id becomes an empty field, so the separator count stays the same.
        builder.append(DeviceInfo.getClientId() != null ? DeviceInfo.getClientId() : "").append(sep);
        builder.append(Build.MODEL).append(sep);
        builder.append(sdkVersion).append(sep);
        builder.append(osVersion).append(sep);
        builder.append(DeviceInfo.getDeviceId(context)).append(sep);
        builder.append(DeviceInfo.getSystemInfo()).append(sep);
        builder.append(packageName);

        // temp2 starts as an empty string and is filled in during SecurityHelper's static
        // initialization. This field is therefore appended even when empty and is skipped only
        // when temp2 is null.
        if (SecurityHelper.temp2 != null) {
            builder.append(sep).append(SecurityHelper.temp2);
        }

        LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(builder.toString()).toString());

        return builder.toString();
    }

    /**
     * Each call starts a new thread and returns at once. The callback runs on that thread. It gets
     * false when the upload is not due or anything throws, and true otherwise, even when the
     * server sends no body.
     */
    public static void uploadBiInfo(final UploadCallback callback, final Context context) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (shouldUpload()) {
                        // The time is stored before the request. A post that throws therefore
                        // still counts as an attempt and blocks another upload for a day.
                        PropertyFile.getInstance().putLong(StringDecoder._se_v1("").intern(),
                                Long.valueOf(System.currentTimeMillis()));
                        JSONObject json = new JSONObject();

                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                        String infoKey = StringDecoder._se_v1("").intern();
                        // getBytes uses the platform default charset.
                        byte[] rawInfo = getDeviceInfo(context).getBytes();
                        byte[] encoded = HostResolver.encode(rawInfo);
                        String encodedStr = new String(encoded, StringDecoder._se_v1("").intern());
                        json.put(infoKey, encodedStr);

                        byte[] payload = ConfigReader.encode(json.toString().getBytes());
                        byte[] response = HttpUtil.postData(SDKUrlConfig.getBiUploadServiceUrl(), payload);
                        if (response != null) {
                            new String(response);
                        }

                        success = true;
                    }
                } catch (Throwable t) {
                    LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(t.toString()).toString());
                }

                if (callback != null) {
                    callback.onUploaded(success);
                }
            }
        }).start();
    }

    // true once more than a day has passed since the last upload
    public static boolean shouldUpload() {
        boolean expired = false;

        try {
            // Example: last is 1,000 and now is 86,400,500, so the difference of 86,399,500 is not
            // above 86,400,000 and the result is false. A clock set back gives a negative
            // difference and also false. A read failure leaves the result false.
            long last = PropertyFile.getInstance().getLong(StringDecoder._se_v1("").intern());
            expired = System.currentTimeMillis() - last > 86400000L;
        } catch (Exception ignored) {
        }

        return expired;
    }

    /**
     * Private aliases that only delegate to getDeviceInfo and shouldUpload.
     */
    private static String buildDeviceInfo(Context context) {
        return getDeviceInfo(context);
    }

    private static boolean isUploadDue() {
        return shouldUpload();
    }
}
