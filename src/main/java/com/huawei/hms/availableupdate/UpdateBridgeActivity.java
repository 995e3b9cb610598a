/*
 * Drives an update flow from a bridge activity. It either launches an external update activity
 * straight away or first shows an UpdateDialog, depending on updateBean and message.
 * launchUpdateActivity builds the intent from extraValue and may pin it to a known package. The
 * result comes back through onBridgeActivityResult, which compares versions while state is 5 and
 * the request code matches. Outcomes are reported through finishBridgeActivity codes: 0 on
 * success, 8 on failure, 13 from the install step.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Update bridge activity.
 */
public class UpdateBridgeActivity extends BridgeActivityBase {
    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        // Without an updateBean, nothing is launched or shown.
        if (updateBean == null) {
            return;
        }

        // State 5 marks a launched update; onBridgeActivityResult only accepts results while state
        // is 5.
        state = 5;
        // Confirmation is shown only when the bean asks for it and a message exists. If launching
        // fails, needsFailureHandling(false) chooses between finishing with code 8 and
        // handleFailure with the same code.
        if (!updateBean.isNeedConfirm() || TextUtils.isEmpty(this.message)) {
            if (!launchUpdateActivity()) {
                // Failed to start the update activity.
                if (!needsFailureHandling(false)) {
                    finishBridgeActivity(8, state);
                } else {
                    handleFailure(8, state);
                }
            }
        } else {
            startStep(UpdateDialog.class);
        }
    }

    @Override
    public void onStepAttached(DialogStepBase dialog) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
        // Attaching the UpdateDialog step leads straight to showInstallStep, which finishes with
        // code 13.
        if (dialog instanceof UpdateDialog) {
            showInstallStep();
        }
    }

    @Override
    public void onStepDetached(DialogStepBase dialog) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
        // The dialog is dismissed before launching. A failed launch then takes the same failure
        // branch as onBridgeActivityCreate.
        if (dialog instanceof UpdateDialog) {
            dialog.dismiss();
            if (!launchUpdateActivity()) {
                // Failed to start the update activity.
                if (!needsFailureHandling(false)) {
                    finishBridgeActivity(8, state);
                } else {
                    handleFailure(8, state);
                }
            }
        }
    }

    @Override
    public void startStep(Class<? extends DialogStepBase> dialog) {
        // The current step is dismissed first. The new step is then built reflectively, so each
        // step class needs an accessible no-argument constructor.
        dismissCurrentStep();
        try {
            DialogStepBase newStep = dialog.newInstance();
            // A non-empty message is replaced by a loaded string resource, and only for an
            // UpdateDialog.
            if (!TextUtils.isEmpty(message) && newStep instanceof UpdateDialog) {
                message = ResourceLoaderUtil.getString(StringDecoder._se_v1("")
                        .intern());
                ((UpdateDialog) newStep).setMessage(message);
            }
            newStep.show(this);
            // step is assigned only after show returns without throwing; instantiation or show
            // errors are just logged.
            step = newStep;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("")
                    .intern());
            sb.append(e.getMessage());
            String errMsg = sb.toString();
            HMSLog.e(StringDecoder._se_v1("").intern(), errMsg);
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // When delegation is enabled and a delegate exists, the delegate alone handles results and
        // key events.
        if (delegateEnabled && delegate != null) {
            return delegate.onBridgeActivityResult(requestCode, resultCode, data);
        }

        // Only the result for request code 2005 during state 5 is consumed: a satisfied version
        // finishes with 0, anything else with 8. Other results return false.
        if (state == 5 && requestCode == getRequestCode()) {
            if (isVersionSatisfied(extraValue, requestedVersion)) {
                finishBridgeActivity(0, state);
            } else {
                finishBridgeActivity(8, state);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (delegateEnabled && delegate != null) {
            delegate.onKeyUp(keyCode, event);
            return;
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                    .intern());
            Activity activity = getActivity();
            // Back finishes the activity with RESULT_CANCELED and no data, unless the activity is
            // gone or already finishing.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = null;
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        }
    }

    public final boolean launchUpdateActivity() {
        String tag = StringDecoder._se_v1("").intern();

        Activity activity = getActivity();
        // Returns false without a live activity, without an extraValue, or when no activity
        // handles the intent. In every one of these cases the caller runs its failure branch.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(extraValue)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("")
                    .intern());
            intent.putExtra(StringDecoder._se_v1("")
                    .intern(), extraValue);

            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper helper = new PackageManagerHelper(activity);
                int versionCode = helper.getPackageVersionCode(StringDecoder._se_v1("")
                        .intern());
                HMSLog.i(tag, StringDecoder._se_v1("").intern() + versionCode);
                // On a TV device whose looked-up package reports version code exactly 1, the
                // intent starts in a new task without a result. onBridgeActivityResult therefore
                // never sees a result for this path.
                if (versionCode == 1) {
                    HMSLog.i(tag, StringDecoder._se_v1("")
                            .intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    limitToKnownPackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }

            HMSLog.i(tag, StringDecoder._se_v1("")
                    .intern());
            limitToKnownPackage(intent);
            // Uses getRequestCode so that onBridgeActivityResult can match the returned result.
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException exception) {
            HMSLog.e(tag, StringDecoder._se_v1("")
                    .intern());
            return false;
        }
    }

    public final void limitToKnownPackage(Intent intent) {
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no resolvers or with exactly one, the intent is left unchanged.
        if (resInfo == null || resInfo.isEmpty()) {
            return;
        }

        List<String> knownPkg = new ArrayList<>();
        knownPkg.add(StringDecoder._se_v1("")
                .intern());
        knownPkg.add(StringDecoder._se_v1("")
                .intern());
        knownPkg.add(StringDecoder._se_v1("")
                .intern());
        if (resInfo.size() == 1) {
            return;
        }

        // Prefer the first handler whose package is in the known list.
        for (ResolveInfo info : resInfo) {
            if (knownPkg.contains(info.activityInfo.packageName)) {
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
    }

    public void showInstallStep() {
        finishBridgeActivity(13, state);
    }

    /**
     * Get the request code used to start the update activity.
     *
     * @return The request code.
     */
    @Override
    public int getRequestCode() {
        // Must equal the request code checked in onBridgeActivityResult, since
        // startActivityForResult uses this value.
        return 2005;
    }
}
