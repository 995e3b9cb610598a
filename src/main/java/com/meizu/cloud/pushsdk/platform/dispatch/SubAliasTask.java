/*
 * Sets, removes or reads a push alias for a push id, chosen by pushType. Type 0 sends the alias
 * through buildNotifyRequest, type 1 through buildFeedbackRequest, and type 2 only reads the alias
 * stored by PackageUtils. When a local service exists, the base class starts the intent from
 * buildIntent, which types 0 and 1 get. Type 2 instead reports the stored alias through
 * buildGetAliasStatus. Otherwise requestAliasStatus either answers locally or calls requester. The
 * aliasStates map records, per target package and type, whether another request may be sent, and
 * every result goes to PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.HttpRequestFactory;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Extends the raw base type, so the overrides take and return BasicPushStatus and cast to
 * SubAliasStatus.
 */
public class SubAliasTask extends BasePushTask {
    private String alias;
    private String pushId;
    /**
     * Per-instance memory keyed by target package and push type; it is lost with the task object.
     */
    private final Map<String,Boolean> aliasStates = new HashMap<String,Boolean>();
    /**
     * Defaults to 0, the type that sends the alias with buildNotifyRequest.
     */
    private int pushType;

    public SubAliasTask(Context context, HttpRequestFactory requester, ScheduledExecutorService executor) {
        this(context, null, null, null, requester, executor);
    }

    /**
     * Passing false disables service lookup, so executeSync always goes through
     * requestAliasStatus.
     */
    public SubAliasTask(Context context, HttpRequestFactory requester, ScheduledExecutorService executor, boolean checkPackage) {
        this(context, requester, executor);
        this.checkPackage = checkPackage;
    }

    public SubAliasTask(Context context, String appId, String appKey, HttpRequestFactory requester, ScheduledExecutorService executor) {
        super(context, appId, appKey, requester, executor);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, HttpRequestFactory requester, ScheduledExecutorService executor) {
        this(context, appId, appKey, requester, executor);
        this.pushId = pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPushType(int type) {
        this.pushType = type;
    }

    private void saveState(boolean state)
    {
        // The key uses targetPackage as is, so a null target becomes the text "null", unlike the
        // package fallback used by saveAlias and loadAlias.
        this.aliasStates.put(this.targetPackage + StringDecoder._se_v1("").intern() + this.pushType,Boolean.valueOf(state));
    }

    private void saveAlias(String alias) {
        // An empty targetPackage falls back to this app's own package name.
        PackageUtils.setAlias(context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), alias);
    }

    private String loadAlias() {
        return PackageUtils.getAlias(context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
    }

    // A missing entry counts as allowed
    private boolean isStateAllowed() {
        Boolean state = (Boolean)this.aliasStates.get(this.targetPackage + StringDecoder._se_v1("").intern() + this.pushType);
        if(state != null) {
            return state.booleanValue();
        }else {
            return true;
        }
    }

    private boolean isClearAliasRequired() {
        // Holds only while the task is disabled and targetPackage equals one fixed value; it gates
        // the write to local alias storage.
        return !enabled && StringDecoder._se_v1("").intern().equals(targetPackage);
    }

    @Override
    public boolean isValid() {
        // The alias itself is not checked here.
        boolean is_M = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
        return is_M;
    }

    @Override
    public int getMessageType() {
        // 8 is neither 2 nor 32, so the base class does build a fallback status in the service
        // branch.
        return 8;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        // Any status that is not a SubAliasStatus throws ClassCastException here.
        sendSubAliasStatus((SubAliasStatus)status);
    }

    public void sendSubAliasStatus(SubAliasStatus status) {
        PlatformMessageSender.sendSubAliasStatus(context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), status);
    }

    @Override
    public BasicPushStatus createParamErrorStatus() {
        return buildMissingParamStatus();
    }

    @Override
    public BasicPushStatus queryStatus() {
        return requestAliasStatus();
    }

    @Override
    public BasicPushStatus buildFallbackStatus() {
        return buildGetAliasStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = null;
        // Type 2 gets no intent, so the base class starts nothing for it; the extras carry the
        // ids, own package, message type 8, push type and alias.
        if(pushType != 2)
        {
            intent = new Intent();
            intent.putExtra(StringDecoder._se_v1("").intern(),appId);
            intent.putExtra(StringDecoder._se_v1("").intern(),appKey);
            intent.putExtra(StringDecoder._se_v1("").intern(),context.getPackageName());
            intent.putExtra(StringDecoder._se_v1("").intern(),pushId);
            intent.putExtra(StringDecoder._se_v1("").intern(),getMessageType());
            intent.putExtra(StringDecoder._se_v1("").intern(),pushType);
            intent.putExtra(StringDecoder._se_v1("").intern(),alias);
        }
        return intent;
    }

    /**
     * The code is always set; the message names the first missing value in the order appId,
     * appKey, pushId, and is left unset when none is missing.
     */
    public SubAliasStatus buildMissingParamStatus()
    {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(appId)) {
           status.setMessage(StringDecoder._se_v1("").intern());
        }
        else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder._se_v1("").intern());
        }
        else if (TextUtils.isEmpty(pushId)) {
            status.setMessage(StringDecoder._se_v1("").intern());
        }
        return status;
    }

    public SubAliasStatus requestAliasStatus()
    {
        HttpRequest request = null;
        SubAliasStatus status = new SubAliasStatus();
        status.setPushId(pushId);
        status.setMessage("");
        // A pushType other than 0, 1 or 2 sends no request and returns a status with only pushId
        // and an empty message.
        switch (pushType)
        {
            case 2 :
                 status.setAlias(loadAlias());
                 status.setCode(StringDecoder._se_v1("").intern());
                 break;
            case 0 :
                // An unchanged alias whose state was recorded as false is answered locally without
                // a request; a null alias throws NullPointerException here.
                if(alias.equals(loadAlias()) && !isStateAllowed())
                {
                    status.setCode(StringDecoder._se_v1("").intern());
                    status.setAlias(alias);
                    break;
                }
                // Marks the key as allowed before sending, so only the success check below can set
                // it back to false.
                saveState(true);
                if (isClearAliasRequired())
                    saveAlias(alias);
                request = requester.buildNotifyRequest(appId, appKey, pushId, alias);
                break;
            case 1 :
                // Type 1 sends when an alias is stored or the state allows it; otherwise it
                // answers locally with an empty alias.
                if(!TextUtils.isEmpty(loadAlias()) || isStateAllowed()) {
                    saveState(true);
                    if (isClearAliasRequired())
                        saveAlias("");
                    request = requester.buildFeedbackRequest(appId, appKey, pushId, alias);
                    break;
                }
                status.setCode(StringDecoder._se_v1("").intern());
                status.setAlias("");
                break;
        }
        if(request != null)
        {
            if (request.isSuccess())
            {
                // The parsed reply replaces the whole status, so the pushId set above is not
                // carried over.
                status = new SubAliasStatus((String)request.getResult());
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
                // One result code records false, so repeating the same type 0 request on this
                // instance is then answered locally.
                if (StringDecoder._se_v1("").intern().equals(status.getCode())) {
                    saveState(false);
                }
            }
            else
            {
                ErrorInfo error = request.getError();
                if (error.getErrorDetail() != null) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + error.getErrorCode() + StringDecoder._se_v1("").intern() + error.getErrorDetail());
                }
                // On failure the numeric error code becomes the status code, which the base class
                // can then classify as retryable or as an error.
                status.setCode(String.valueOf(error.getErrorCode()));
                status.setMessage(error.getMessage());
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
            }
        }
        return status;
    }

    public SubAliasStatus buildGetAliasStatus() {
        SubAliasStatus subAliasStatus = null;
        // Only type 2 gets a fallback status; null for the other types makes the base class skip
        // handleStatus.
        if(pushType == 2) {
            subAliasStatus = new SubAliasStatus();
            subAliasStatus.setCode(StringDecoder._se_v1("").intern());
            subAliasStatus.setPushId(pushId);
            subAliasStatus.setAlias(loadAlias());
            subAliasStatus.setMessage(StringDecoder._se_v1("").intern());
        }
        return subAliasStatus;
    }

}
