/*
 * Runs one push request as a template that subclasses fill in. executeSync first checks parameters
 * with isValid. It then either hands the work to a local push service found through the package
 * manager, or, when none is found, takes a status from queryStatus and decides whether to pass it
 * to handleStatus. resolveService records the chosen service's package in servicePackage, and
 * startTargetService later uses it as the intent target. hasService must therefore run before any
 * intent is started. executeAsync runs the same flow on the executor when one was supplied.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushDispatchHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePushTask<T extends BasicPushStatus> {

    public final Context context;
    public String appId;
    public String appKey;
    /**
     * Read only by hasService: when false no service is looked up, so executeSync always takes the
     * query branch.
     */
    public boolean enabled = true;
    public final HttpRequestFactory requester;

    /**
     * Gates both the service lookup in hasService and the package comparison in isPackageMismatch.
     */
    public boolean checkPackage = true;
    public String targetPackage;
    private ScheduledExecutorService executor;
    /**
     * Null until resolveService finds a matching service; it is kept across calls and used as the
     * package of every started intent.
     */
    private String servicePackage = null;

    public BasePushTask(Context context, String appId, String appKey, HttpRequestFactory requester, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.requester = requester;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public abstract boolean isValid();
    public abstract int getMessageType();
    public abstract T createParamErrorStatus();
    public abstract T queryStatus();
    public abstract T buildFallbackStatus();
    public abstract Intent buildIntent();
    public abstract void handleStatus(T status);

    /**
     * Inclusive range: 110000 and 200000 both count, 109999 and 200001 do not.
     */
    private boolean isRetryableCode(int code) {
        return code >= 110000 && code <= 200000;
    }

    /**
     * Error codes are 201–599, 1001–1999 or exactly 0, so 404 is an error while 200 and 1000 are
     * not; a non-numeric code makes Integer.valueOf throw NumberFormatException.
     */
    private boolean isErrorStatus(T status) {
        int code = Integer.valueOf(status.getCode());
        return (code > 200 && code < 600) ||
                (code > 1000 && code < 2000) ||
                code == 0;
    }

    /**
     * With no service resolved, servicePackage is null and equals returns false, so this is true
     * whenever checkPackage is set.
     */
    private boolean isPackageMismatch() {
        return checkPackage && !context.getPackageName().equals(servicePackage);
    }

    /**
     * Looks up a service for the given action, preferring a fixed package and
     * otherwise taking the first match. Returns the service class name or null.
     */
    public String resolveService(Context context, String serviceName) {
        String resolvedName = null;
        if(!TextUtils.isEmpty(serviceName)) {
            Intent intent = new Intent(serviceName);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if(services != null) {
                for (ResolveInfo info : services) {
                    String servicePackage = info.serviceInfo.packageName;
                    if (StringDecoder._se_v1("").intern().equals(servicePackage)) {
                        this.servicePackage = info.serviceInfo.packageName;
                        resolvedName = info.serviceInfo.name;
                        break;
                    }
                }

                // Falls back to the first result when no preferred package matched; an empty list
                // leaves resolvedName null and servicePackage unchanged.
                if(TextUtils.isEmpty(resolvedName) && services.size() > 0) {
                    this.servicePackage = services.get(0).serviceInfo.packageName;
                    resolvedName = services.get(0).serviceInfo.name;
                }
            }
        }
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern()+servicePackage);
        return resolvedName;
    }

    /**
     * Besides answering, this call sets servicePackage as a side effect, which startTargetService
     * depends on.
     */
    public boolean hasService() {
        if(checkPackage && enabled) {
            String serviceName = resolveService(context, StringDecoder._se_v1("").intern());
            if(!TextUtils.isEmpty(serviceName))
                return true;
        }
        return false;
    }

    /**
     * Overwrites the intent's package and action, so subclasses only need to supply extras; any
     * exception from startService is logged and swallowed.
     */
    public void startTargetService(Intent intent) {
        try {
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            String TAG = StringDecoder._se_v1("").intern();
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern()+ e.getMessage());
        }
    }

    /**
     * Message types 2 and 32 skip the fallback status in the service branch and may return early
     * in the query branch.
     */
    public boolean shouldSkipStatus() {
        return 2 == getMessageType() ||
                32 == getMessageType();
    }

    public Intent[] buildExtraIntents() {
        return null;
    }

    /**
     * With an executor the result of executeSync is discarded and true is returned at once;
     * without one the task runs on the caller's thread.
     */
    public boolean executeAsync() {
        if(executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeSync();
                }
            });
            return true;
        }
        return executeSync();
    }

    public boolean executeSync() {
        T status = null;
        boolean is_M = isValid();

        String TAG = StringDecoder._se_v1("").intern();
        // Invalid parameters never reach the service or the query; only the parameter-error status
        // is reported.
        if (!is_M) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
            status = createParamErrorStatus();
            handleStatus(status);
        } else if (hasService()) {  //检查PushService 是否存在
            DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
            // The fallback status is reported before any intent is started.
            if (!shouldSkipStatus()) {
                status = buildFallbackStatus();
                if (status != null) {
                    DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + status);
                    handleStatus(status);
                }
            }
            Intent intent = buildIntent();
            if (intent != null) {
                startTargetService(intent);
            }
            Intent[] intents = buildExtraIntents();
            if (intents != null) {
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + intents.length);
                for (Intent mintent : intents) {
                    startTargetService(mintent);
                }
            }
            PushDispatchHelper.onDispatched(context);
        } else {
            // No local service, or lookup disabled: the subclass produces the status itself.
            status = queryStatus();
            DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + status);
            if (status != null)
            {
                // This early return skips the error evaluation at the end, so such a status always
                // yields true.
                if (shouldSkipStatus() && StringDecoder._se_v1("").intern().equals(status.getCode())) {
                    return true;
                }
                // On a package mismatch the status is reported whatever its code.
                if (isPackageMismatch())
                {
                    DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
                    handleStatus(status);
                }
                else
                {
                    String msg = status.getCode();
                    // An empty code is replaced by a fixed default before parsing, so
                    // Integer.valueOf below never sees an empty string.
                    if (TextUtils.isEmpty(msg)) {
                        msg = StringDecoder._se_v1("").intern();
                    }
                    if (StringDecoder._se_v1("").intern().equals(status.getCode())) {
                        handleStatus(status);
                    }
                    int code = Integer.valueOf(msg);
                    // A status whose code falls in 110000–200000 is reported here.
                    if(isRetryableCode(code))
                    {
                        DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + status.getMessage());
                        handleStatus(status);

                    }
                }
            }
        }

        // The result is false only when the last status carries an error code; a null status gives
        // true.
        if (status != null) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + status.getCode());
            return !isErrorStatus(status);
        }
        return true;
    }

}
