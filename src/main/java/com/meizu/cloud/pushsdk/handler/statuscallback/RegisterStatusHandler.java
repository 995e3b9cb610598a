/*
 * Turns a registration-result intent into a RegisterStatus, stores the push id it carries with its
 * expiry time, and passes the status to the callback's onRegisterStatus. isMatch accepts the
 * intent when its action and method extra equal decoded constants. A separate refresh of the push
 * service's push id runs on CachedExecutor: refreshPushId clears a per-package flag and, only when
 * that package has no push id yet, fills it with the cached id.
 */
package com.meizu.cloud.pushsdk.handler.statuscallback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.notify.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class RegisterStatusHandler extends AbstractMessageHandler {

    public RegisterStatusHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    /**
     * Static entry point that the Runnable in scheduleRefresh calls on the executor thread.
     */
    public static void executeRefresh(RegisterStatusHandler handler) {
        handler.refreshPushId();
    }

    // When a refresh is pending for the push service and it holds no push id, store the cached one.
    private void refreshPushId() {
        String mzPushServicePackageName = MzSystemUtils.getMzPushServicePackageName(getContext());
        if (PackageUtils.shouldRefreshPushId(getContext(), mzPushServicePackageName)) {
            // The flag is cleared before the id checks, so one request leads to at most one
            // attempt, even when no id ends up written.
            PackageUtils.setShouldRefreshPushId(getContext(), mzPushServicePackageName, false);
            String pushId = PackageUtils.getPushId(getContext(), mzPushServicePackageName);
            // An existing push id is never overwritten.
            if (!TextUtils.isEmpty(pushId)) {
                return;
            }
            String latestCachePushId = getCachedPushId();
            if (!TextUtils.isEmpty(latestCachePushId)) {
                PackageUtils.setPushId(getContext(), mzPushServicePackageName, latestCachePushId);
            }
        }
    }

    @Override
    public int getType() {
        // Single-bit type value, distinct from the values returned by the other handlers.
        return 512;
    }

    public void scheduleRefresh(RegisterStatus registerStatus) {
        // The registerStatus argument is not used, and the refresh runs on a pooled thread, so it
        // does not block the caller and may finish later.
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                executeRefresh(RegisterStatusHandler.this);
            }
        });
    }

    public void notifyRegister(RegisterStatus registerStatus, NotificationCallback callback) {
        // A null status, or no callback, means nothing is reported; the NotificationCallback
        // argument is not used.
        if (getCallback() != null && registerStatus != null) {
            getCallback().onRegisterStatus(getContext(), registerStatus);
        }
    }

    @Override
    public void handle(Object pushMessage, NotificationCallback callback) {
        notifyRegister((RegisterStatus) pushMessage, callback);
    }

    @Override
    public boolean isMatch(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("")
            .intern(),
            StringDecoder._se_v1("")
            .intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("")
            .intern().equals(action)) {
            String extraType = getIntentMethod(intent);
            if (StringDecoder._se_v1("")
                .intern().equals(extraType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return buildRegisterStatus(intent);
    }

    @Override
    public void refresh(Object obj) {
        scheduleRefresh((RegisterStatus) obj);
    }

    public RegisterStatus buildRegisterStatus(Intent intent) {
        String registerInfo = intent.getStringExtra(StringDecoder._se_v1("")
            .intern());
        RegisterStatus registerStatus;
        // A non-empty string extra is parsed by StatusParser; otherwise the status is read as a
        // serialized object from another extra.
        if (!TextUtils.isEmpty(registerInfo)) {
            registerStatus = StatusParser.parseRegisterStatus(registerInfo);
        } else {
            registerStatus = (RegisterStatus) intent
                .getSerializableExtra(StringDecoder._se_v1("")
                .intern());
        }
        // Saved under this app's own package name, not the sender's. Expiry is absolute seconds: a
        // current time of 1000 s plus an expireTime of 3600 gives 4600, stored as an int.
        if (!TextUtils.isEmpty(registerStatus.getPushId())) {
            PackageUtils
                .savePushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            PackageUtils.putPushIdExpireTime(getContext(),
                (int) ((System.currentTimeMillis() / 1000L) + registerStatus
                    .getExpireTime()),
                getContext().getPackageName());
        }
        return registerStatus;
    }

}
