/*
 * Classifies the active network and passes a finished package to the installer after an optional
 * MD5 check.
 */
package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.bugly.proguard.FileHashUtil;

import java.io.File;

/** Network state and the hand-over of a finished download to the package installer. */
public final class GlobalHelper {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private GlobalHelper() {}

    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return NET_NONE;
        }
        // Any connected network other than Wi-Fi, ethernet for example, counts as mobile.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** Opens the installer on the downloaded package, unless it differs from the MD5 that the upgrade gives. */
    public static void onDownloaded(Context context, File apk, String md5) {
        // A null or empty md5 skips the check. Otherwise the file's upper-case hex hash is
        // compared ignoring case; if it cannot be computed it is null, the compare fails and
        // nothing opens.
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(FileHashUtil.getFileHash(apk, "MD5"))) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The provider authority is the package name, so the app's FileProvider must be declared
        // with that authority or getUriForFile throws.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets it open
        // the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
