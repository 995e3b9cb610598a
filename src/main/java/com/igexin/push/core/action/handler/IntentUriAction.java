/*
 * Runs an action whose payload is an intent URI. parseAction accepts it only when five keys are
 * present and the URI is non-empty. prepareExecuteAction and executeAction both rebuild the intent
 * with buildIntent and check that an activity resolves; on success execute starts it and
 * dispatches doActionId. An unresolvable intent or any Throwable dispatches failActionId instead,
 * with prepare answering stop and execute still answering true.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action2.UriActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONObject;

import java.net.URISyntaxException;

public final class IntentUriAction implements PushMessageInterface {
    private static final String logPrefix = SdkConfig.LOG_TAG;

    /**
     * Parses the URI and confines it to the host app. It clears the selector, drops a component
     * that belongs to another package, sets the package to the host's own and clears the four URI
     * grant flags. Example: a URI naming an activity in a different package ends up as an implicit
     * intent that only the host's own activities can match.
     */
    private static Intent buildIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, 0);
        String packageName = PushConfig.context.getPackageName();
        // A selector would be used for resolution in place of this intent's own fields, so it is
        // cleared before the package restriction is applied.
        intent.setSelector(null);
        ComponentName component = intent.getComponent();
        if (component != null && !packageName.equals(component.getPackageName())) {
            intent.setComponent(null);
        }
        intent.setPackage(packageName);
        // ANDing with the negated mask clears only the grant bits and keeps every other flag the
        // URI set.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Added after the clearing step, so this flag is always present on the returned intent.
        intent.addFlags(268435456);
        return intent;
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        UriActionBean uriActionBean = (UriActionBean) baseActionBean;
        try {
            Intent parseUri = buildIntent(uriActionBean.uri);
            // Both outcomes return true; only the id sent to the dispatcher differs.
            if (PushEnvChecker.isActivityResolvable(parseUri, PushConfig.context)) {
                PushConfig.context.startActivity(parseUri);
                PushDispatcher.getInstance();
                PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.getDoActionId());
                return true;
            }
            LogHelper.log(logPrefix + StringDecoder.decode("").intern());
            PushDispatcher.getInstance();
            PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return true;
        } catch (Throwable th) {
            th.getMessage();
            LogHelper.log(logPrefix + StringDecoder.decode("").intern() + th.getMessage());
            PushDispatcher.getInstance();
            PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return true;
        }
    }

    /**
     * All five keys must be present and the URI non-empty, or null is returned; the value of one
     * checked key is never stored. The fail id is read with optString, while any exception from
     * the getString calls also ends in null.
     */
    @Override
    public final BaseActionBean parseAction(JSONObject jSONObject) {
        String failKey = StringDecoder.decode("").intern();
        String uriKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        try {
            if (jSONObject.has(doActionIdKey) && jSONObject.has(actionIdKey) && jSONObject.has(StringDecoder.decode("").intern())
                    && jSONObject.has(uriKey) && jSONObject.has(failKey)) {
                String optString = jSONObject.optString(uriKey);
                if (!TextUtils.isEmpty(optString)) {
                    UriActionBean uriActionBean = new UriActionBean();
                    uriActionBean.setType(StringDecoder.decode("").intern());
                    uriActionBean.setActionId(jSONObject.getString(actionIdKey));
                    uriActionBean.setDoActionId(jSONObject.getString(doActionIdKey));
                    uriActionBean.uri = optString;
                    uriActionBean.failActionId = jSONObject.optString(failKey);
                    return uriActionBean;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The cast assumes parseAction built this bean.
        UriActionBean uriActionBean = (UriActionBean) baseActionBean;
        try {
            Intent parseUri = buildIntent(uriActionBean.uri);
            if (PushEnvChecker.isActivityResolvable(parseUri, PushConfig.context)) {
                return PushMessageInterface.ActionPrepareState.success;
            }
            LogHelper.log(logPrefix + StringDecoder.decode("").intern());
            PushDispatcher.getInstance();
            // The fail id is dispatched here, so a task stopped at this step has already reported
            // its failure.
            PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return PushMessageInterface.ActionPrepareState.stop;
        } catch (Throwable th) {
            LogHelper.log(logPrefix + StringDecoder.decode("").intern() + th.toString());
            PushDispatcher.getInstance();
            PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return PushMessageInterface.ActionPrepareState.stop;
        }
    }
}
