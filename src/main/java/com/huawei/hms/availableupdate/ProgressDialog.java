/*
 * Shows a non-cancelable dialog that holds a progress bar and a percentage label, both taken from
 * an inflated layout. setProgress only stores a value. createDialog builds the views and then
 * pushes the stored value through updateProgress, and later updateProgress calls refresh the views
 * directly.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

/**
 * Class of progress dialog.
 */
public class ProgressDialog extends DialogStepBase {
    public TextView percentText;

    public ProgressBar progressBar;

    /**
     * Used only when the dialog is created; setting it does not touch views that already exist.
     */
    public int progress = 0;

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void updateProgress(int progress) {
        Activity activity = getActivity();
        // Logs and skips the update when there is no live activity. The update is also skipped
        // while the views are still null, which is the case before createDialog runs.
        if (activity == null || activity.isFinishing()) {
            HMSLog.w("", StringDecoder._se_v1("")
                    .intern());
            return;
        }
        if (percentText != null && progressBar != null) {
            progressBar.setProgress(progress);
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            // Progress is taken as 0 to 100: 45 becomes 0.45f, which the locale's percent format
            // renders, for example as 45%.
            String percent = percentFormat.format(progress * 1.0f / 100);
            percentText.setText(percent);
        }
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        View progressView = View.inflate(getActivity(), ResourceLoaderUtil.getLayoutId(StringDecoder._se_v1("")
                .intern()), null);
        builder.setView(progressView);
        // setCancelable(false) and the back-key listener together keep the user from dismissing
        // the dialog.
        builder.setCancelable(false);
        builder.setOnKeyListener(keyListener);
        progressBar = progressView.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("")
                .intern()));
        percentText = progressView.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("")
                .intern()));
        // Runs after both views are found, so the stored progress shows at once instead of hitting
        // the null-view guard.
        updateProgress(progress);
        return builder.create();
    }

    /**
     * Swallows the back key so the dialog cannot be dismissed with it.
     */
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // Only back events with repeat count zero are consumed. Auto-repeated back events
                // return false and pass on.
                return event.getRepeatCount() == 0;
            }
            return false;
        }
    }
}
