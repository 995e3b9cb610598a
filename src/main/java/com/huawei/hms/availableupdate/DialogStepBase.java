package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog shown by a bridge step. The negative button hands the step back attached to the bridge
 * (the user stays out), the positive one detaches it so that the bridge goes on.
 */
public abstract class DialogStepBase {
    private BridgeActivityBase bridge;
    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public Activity getActivity() {
        return bridge == null ? null : bridge.getActivity();
    }

    /** 0: the activity's alert dialog theme. */
    public int getThemeId() {
        return 0;
    }

    public void show(BridgeActivityBase bridge) {
        this.bridge = bridge;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = createDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onPositiveClick() {
        if (bridge != null) {
            bridge.onStepDetached(this);
        }
    }

    public void onNegativeClick() {
        if (bridge != null) {
            bridge.onStepAttached(this);
        }
    }
}
