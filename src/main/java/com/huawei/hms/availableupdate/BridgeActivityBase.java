package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

/**
 * One step run inside the host bridge activity: it reads the update asked for from the activity's
 * intent, shows its dialogs, and finishes the activity with a result code and its state.
 */
public abstract class BridgeActivityBase {
    public static final String EXTRA_UPDATE_BEAN = "update_bean";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_STATE = "state";

    public UpdateBean updateBean;
    public int state;
    public String message;
    public boolean delegateEnabled;
    public BridgeActivityBase delegate;
    /** The package of the app to update. */
    public String extraValue;
    /** The version code that the app must reach. */
    public int requestedVersion;
    public DialogStepBase step;
    private Activity activity;

    public void onBridgeActivityCreate(Activity activity) {
        this.activity = activity;
        Object bean = activity.getIntent().getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            updateBean = (UpdateBean) bean;
            extraValue = updateBean.getClientPackageName();
            requestedVersion = updateBean.getClientVersionCode();
            message = updateBean.getMessage();
        }
    }

    public void onBridgeActivityDestroy() {
        dismissCurrentStep();
        activity = null;
    }

    public void onBridgeConfigurationChanged() {
        if (step != null) {
            startStep(step.getClass());
        }
    }

    public abstract void onStepAttached(DialogStepBase dialog);

    public abstract void onStepDetached(DialogStepBase dialog);

    public abstract void startStep(Class<? extends DialogStepBase> dialog);

    public abstract boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onKeyUp(int keyCode, KeyEvent event);

    public abstract int getRequestCode();

    public Activity getActivity() {
        return activity;
    }

    /** Whether a failure is handed to a delegate step, when one is set; else the step finishes itself. */
    public boolean needsFailureHandling(boolean fromDialog) {
        return delegate != null && !fromDialog;
    }

    public void handleFailure(int code, int state) {
        delegateEnabled = true;
        delegate.onBridgeActivityCreate(activity);
    }

    public void dismissCurrentStep() {
        if (step != null) {
            step.dismiss();
            step = null;
        }
    }

    /** Finishes the bridge activity with the result code and the step's state in its result intent. */
    public void finishBridgeActivity(int code, int state) {
        dismissCurrentStep();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        data.putExtra(EXTRA_STATE, state);
        activity.setResult(code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /** Whether the installed package is at least the given version code. */
    public boolean isVersionSatisfied(String packageName, int versionCode) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
