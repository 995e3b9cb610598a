/*
 * Keeps at most one Activity through the shared instance. register stores it weakly unless a live
 * one is already held, in which case the new one is finished and false is returned. unregister
 * clears the slot only for the same activity.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    /**
     * Weak, so a held activity can still be garbage-collected; once it is, getActivityRef returns
     * null and register accepts a new one.
     */
    public WeakReference<Activity> activityRef;

    public static final ActivityHolder instance = new ActivityHolder();

    public final Activity getActivityRef() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    // Only one activity is held at a time; a further one is finished right away.
    public boolean register(Activity activity) {
        String tag = H77eed220._se_v1("").intern();
        HMSLog.i(tag, H77eed220._se_v1("").intern());
        if (getActivityRef() != null) {
            activity.finish();
            HMSLog.i(tag, H77eed220._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String tag = H77eed220._se_v1("").intern();
        HMSLog.i(tag, H77eed220._se_v1("").intern());
        Activity tempActivity = getActivityRef();
        // Passing a different or null activity leaves the held one in place.
        if (activity != null && activity.equals(tempActivity)) {
            HMSLog.i(tag, H77eed220._se_v1("").intern());
            activityRef = null;
        }
    }
}
