/*
 * Obtains a push id for a target package and reuses the cached id while it still belongs to this
 * device and has not expired. queryStatus calls register, which reads the cached id and expiry
 * time and uses shouldRegister to decide whether to ask the server again. A new request clears the
 * cache, reads the device id and sends a signed request through requester, then stores the
 * returned id with an absolute expiry time. While the device id is empty, up to three delayed
 * retries post message 0 to a main-looper handler, which calls executeAsync again. handleStatus
 * passes the resulting status to PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.device.DeviceIdUtils;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPushTask extends BasePushTask {

    /**
     * Set from ExecutorFactory in the constructor and used only by scheduleRetry; the scheduler
     * argument goes only to super.
     */
    private ScheduledExecutorService scheduler;
    private Handler handler;
    /**
     * Counts consecutive attempts made with an empty device id, from 0 to 3, and returns to 0 once
     * the request is sent.
     */
    private int retryCount = 0;

    public RegisterPushTask(Context context, HttpRequestFactory requester, ScheduledExecutorService scheduler) {
        this(context, null, null, requester, scheduler);
    }

    public RegisterPushTask(Context context, HttpRequestFactory requester, ScheduledExecutorService scheduler,
                            boolean checkPackage) {
        this(context, requester, scheduler);
        this.checkPackage = checkPackage;
    }

    public RegisterPushTask(Context context, String appId, String appKey, HttpRequestFactory requester,
                            ScheduledExecutorService scheduler) {
        super(context, appId, appKey, requester, scheduler);
        this.scheduler = (ScheduledExecutorService) ExecutorFactory.getExecutor();
        // Retries are posted here so executeAsync runs on the main looper; only message 0 triggers
        // it.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    executeAsync();
                }
            }
        };
    }

    /**
     * Example: with device id "abc", a cached id "abc123" whose expiry lies in the future is not
     * expired, while a cached id "xyz9" is.
     */
    private boolean isExpired(String currentPushId, String cachedPushId, int expiredTime) {
        if(TextUtils.isEmpty(currentPushId) || TextUtils.isEmpty(cachedPushId)) {
            /*pushId为空的情况也算作过期*/
            return true;
        }
        /*pushId不以当前设备id开头也算作过期*/
        if(!cachedPushId.startsWith(currentPushId)) {
            return true;
        }
        // expiredTime is in epoch seconds, so it is compared with the current time divided by
        // 1000; equal values still count as valid.
        return (System.currentTimeMillis() / 1000) > expiredTime;
    }

    /**
     * initialDelay is in seconds; the device id is read on the executor thread before message 0 is
     * posted.
     */
    public void scheduleRetry(long initialDelay) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIdUtils.getDeviceId(context);
                RegisterPushTask.getHandler(RegisterPushTask.this).sendEmptyMessage(0);
            }
        }, initialDelay, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((RegisterStatus) status);
    }

    public void sendStatus(RegisterStatus status) {
        // Falls back to this app's own package when no target package is set.
        PlatformMessageSender.sendRegisterStatus(context, !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName(), status);
    }

    @Override
    public boolean isValid() {
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context));
        // The log records only the brand check; validity depends only on appId and appKey both
        // being non-empty.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * Checks the raw cached id first and, if that fails, the form returned by parsePushId;
     * registration is needed only when both checks report expiry.
     */
    public boolean shouldRegister(String pushId, int expiredTime) {
        String currentUid = DeviceIdUtils.getDeviceId(context);
        boolean uidExpired = isExpired(currentUid, pushId, expiredTime);
        if(uidExpired) {
            String currentPushId = PushIdHelper.parsePushId(pushId);
            uidExpired = isExpired(currentUid, currentPushId, expiredTime);
        }
        return uidExpired;
    }

    /**
     * Static accessor used by the runnable in scheduleRetry.
     */
    public static Handler getHandler(RegisterPushTask task) {
        return task.handler;
    }

    @Override
    public BasicPushStatus createParamErrorStatus() {
        return isPackageMismatch();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
        intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), getMessageType());
        return intent;
    }

    @Override
    public BasicPushStatus queryStatus() {
        return register();
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return createEmptyStatus();
    }

    @Override
    public int getMessageType() {
        return 2;
    }

    /**
     * Builds the parameter error status: the code is always set, and the message depends on which
     * value is empty, with appId checked first; if both are set, no message is added.
     */
    public RegisterStatus isPackageMismatch() {
        RegisterStatus registerStatus = new RegisterStatus();
        registerStatus.setCode(StringDecoder._se_v1("").intern());
        if(TextUtils.isEmpty(appId)) {
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
        }
        return registerStatus;
    }

    public RegisterStatus createEmptyStatus() {
        return null;
    }

    public RegisterStatus register() {
        RegisterStatus registerStatus = new RegisterStatus();
        String currentPushId = PackageUtils.getPushId(context, targetPackage);
        int expiredTime = PackageUtils.getPushIdExpireTime(context, targetPackage);
        // When reusing the cached id, the expire time is reported as remaining seconds, e.g.
        // stored 1000 at now 400 gives 600.
        if(!shouldRegister(currentPushId, expiredTime)) {
            registerStatus.setCode(StringDecoder._se_v1("").intern());
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
            registerStatus.setPushId(currentPushId);
            registerStatus.setExpireTime((int) (expiredTime - (System.currentTimeMillis() / 1000)));
            return registerStatus;
        }
        // The cached id is cleared before any request, so a failed or retried attempt leaves no
        // old id behind.
        PackageUtils.putPushId(context, "", targetPackage);
        String currentUid = DeviceIdUtils.getDeviceId(context);
        // Delays grow with retryCount: 0, 10 and 20 seconds; once retryCount reaches 3, the
        // request is sent even with an empty device id.
        if(TextUtils.isEmpty(currentUid) && retryCount < 3) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                    + retryCount * 10 + StringDecoder._se_v1("").intern());
            scheduleRetry(retryCount * 10);
            retryCount++;
            registerStatus.setCode(StringDecoder._se_v1("").intern());
            registerStatus.setMessage(StringDecoder._se_v1("").intern());
            return registerStatus;
        }
        retryCount = 0;
        HttpRequest networkResponse = requester.buildSignedRequest(appId, appKey, currentUid);
        if (networkResponse.isSuccess()) {
            registerStatus = new RegisterStatus((String) networkResponse.getResult());
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + registerStatus);
            if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                PackageUtils.putPushId(context, registerStatus.getPushId(), targetPackage);
                // The server's expire time is relative, so it is stored as absolute epoch seconds,
                // e.g. now 1000 plus 600 gives 1600, matching isExpired; nothing is stored when
                // the push id is empty.
                PackageUtils.putPushIdExpireTime(context, (int)((System.currentTimeMillis() / 1000) +
                        registerStatus.getExpireTime()), targetPackage);
            }
        } else {
            ErrorInfo error = networkResponse.getError();
            // The detail is logged only when present, but the error code and message always go
            // into the status.
            if (error.getErrorDetail() != null) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                        + error.getErrorCode() + StringDecoder._se_v1("").intern() + error.getErrorDetail());
            }
            registerStatus.setCode(String.valueOf(error.getErrorCode()));
            registerStatus.setMessage(error.getMessage());
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + registerStatus);
        }
        return registerStatus;
    }
}
