/*
 * Starts the download and the progress dialog together on create, and turns each download callback
 * into a progress update, an install or a failure finish. Destroying the bridge cancels the
 * download. The installer is started under request code 2006, and its result decides the bridge's
 * final code by the version then installed.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.support.log.HMSLog;

import java.io.File;

/**
 * The bridge's download step, run when no store can be started: downloads the update's package behind
 * the progress dialog, opens the package installer on it through the update provider, and finishes
 * the bridge by the version then installed.
 */
public class DownloadBridgeStep extends BridgeActivityBase implements DownloadCallback {
    private Downloader downloader;
    /**
     * Last percentage reported, kept so that a progress dialog started later opens at it rather
     * than at zero.
     */
    private int progress;

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        downloader = new AsyncCallbackProxy(new UpdateDownloader(activity));
        // The download starts before the dialog is shown, so early progress is kept in progress
        // and handed to the dialog by startStep.
        downloader.download(this, updateBean.getDownload());
        startStep(ProgressDialog.class);
    }

    @Override
    public void onBridgeActivityDestroy() {
        if (downloader != null) {
            downloader.cancel();
        }
        super.onBridgeActivityDestroy();
    }

    @Override
    public void onStatus(int status, DownloadRequest request) {
    }

    @Override
    public void onDownloaded(int status, int current, int total, File file) {
        // Callbacks that arrive once the bridge has no activity are dropped.
        if (getActivity() == null) {
            return;
        }
        if (status == 2100) {
            // Multiplying as a long keeps large files from overflowing: 30,000,000 of 60,000,000
            // bytes gives 3,000,000,000 / 60,000,000 = 50, while the int product would wrap; a
            // total of 0 gives 0.
            progress = total > 0 ? (int) (current * 100L / total) : 0;
            if (step instanceof ProgressDialog) {
                ((ProgressDialog) step).updateProgress(progress);
            }
        } else if (status == 2000) {
            install(file);
        } else {
            // Any status other than progress (2100) or done (2000) ends the bridge with code 8.
            HMSLog.e("", StatusMessages.getStatusMessage(status));
            finishBridgeActivity(8, state);
        }
    }

    private void install(File file) {
        dismissCurrentStep();
        Activity activity = getActivity();
        CachePathHelper helper = new CachePathHelper();
        helper.setContext(activity);
        // The file is handed over as a URI of the app's update provider with read permission
        // granted, so the package installer can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(helper.buildUri(file, activity.getPackageName() + ".hms.update.provider"),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Its result comes back to onBridgeActivityResult under the same request code.
            activity.startActivityForResult(intent, getRequestCode());
        } catch (ActivityNotFoundException e) {
            finishBridgeActivity(8, state);
        }
    }

    @Override
    public void onStepAttached(DialogStepBase dialog) {
    }

    @Override
    public void onStepDetached(DialogStepBase dialog) {
    }

    @Override
    public void startStep(Class<? extends DialogStepBase> dialog) {
        // The current dialog is dismissed first so only one step shows at a time; newInstance
        // needs a public no-argument constructor, and failure ends the bridge with code 8.
        dismissCurrentStep();
        try {
            DialogStepBase newStep = dialog.newInstance();
            if (newStep instanceof ProgressDialog) {
                ((ProgressDialog) newStep).setProgress(progress);
            }
            newStep.show(this);
            step = newStep;
        } catch (InstantiationException | IllegalAccessException e) {
            finishBridgeActivity(8, state);
        }
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false and are left to other handlers.
        if (requestCode != getRequestCode()) {
            return false;
        }
        // The installer's result code is ignored; only whether the required version is now
        // installed decides 0 or 8.
        finishBridgeActivity(isVersionSatisfied(extraValue, requestedVersion) ? 0 : 8, state);
        return true;
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishBridgeActivity(13, state);
        }
    }

    @Override
    public int getRequestCode() {
        return 2006;
    }
}
