/*
 * Hands a downloaded APK to PackageInstallerActivity and reports each stage as a status and
 * result-code pair through EventDispatcher. launchInstaller first reports status 3 with code 1. It
 * then either starts the installer or reports status 4 with a negative code, -10003 for a missing
 * or empty file and -10002 when no activity can be started.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.b.dispatch.EventDispatcher;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.intent.wrapper.SafeIntent;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {


    /**
     * Packs both integers into a bundle under fixed keys and sends it through notifyFailure, which
     * is used for every status here, including the status 3 progress report.
     */
    public static void reportStatus(int status, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("").intern(), status);
        bundle.putInt(StringDecoder.decode("").intern(), resultCode);
        intent.putExtras(bundle);
        EventDispatcher.getInstance().notifyFailure(SafeIntent.wrap(intent));
    }

    /**
     * 打开安装程序
     *
     * @param context        上下文
     */
    public static void launchInstaller(Context context, String filePath, String downloadTaskId) {
        reportStatus(3, 1);

        // 检测APK文件是否存在
        File file = new File(filePath);
        // A missing path, a directory and a zero-length file are all treated as absent; for
        // example, a 0-byte file reports status 4 with -10003 and nothing is launched.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + filePath);
            reportStatus(4, -10003);
            return;
        }

        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder.decode("").intern(), filePath);
        intent.putExtra(StringDecoder.decode("").intern(), downloadTaskId);
        // A non-Activity context such as an Application needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity; setFlags replaces any flags set earlier.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            reportStatus(4, -10002);
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), activityNotFound);
        }
    }


}
