/*
 * Turns a JSON action into an ActionInfoBean and, when run, reports the action text through
 * CoreManager, may start an app's activity, and then hands a follow-up action id to
 * PushDispatcher. parseAction fills the bean that executeAction later casts back, so both must
 * agree on the bean type. prepareExecuteAction never blocks execution. executeAction returns true
 * on every path, including null input and swallowed exceptions, so callers cannot tell from the
 * result whether a launch happened.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action2.ActionInfoBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchAction implements PushMessageInterface {
    private static final String TAG = "";

    /**
     * Looks up the target package's activities that match the action and category, takes the first
     * match and starts it through an explicit ComponentName. Any failure, such as an uninstalled
     * package or no matching activity, is swallowed and nothing starts.
     */
    private static void launchApp(Context context, String packageName) {
        String category = StringDecoder.decode("").intern();
        String action = StringDecoder.decode("").intern();
        try {
            // Throws for a package that isn't installed, which jumps straight to the catch.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent(action, null);
            intent.addCategory(category);
            intent.setPackage(packageInfo.packageName);
            // Only the first resolved activity is used; an empty result makes next() throw
            // NoSuchElementException, which the catch absorbs.
            ResolveInfo next = context.getPackageManager().queryIntentActivities(intent, 0).iterator().next();
            if (next != null) {
                String activityPackage = next.activityInfo.packageName;
                String activityName = next.activityInfo.name;
                Intent launchIntent = new Intent(action);
                launchIntent.addCategory(category);
                launchIntent.setFlags(270532608);
                launchIntent.setComponent(new ComponentName(activityPackage, activityName));
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        if (pushTaskBean != null && baseActionBean != null) {
            // The cast sits outside the try, so a bean of another type throws to the caller
            // instead of being swallowed.
            ActionInfoBean actionInfoBean = (ActionInfoBean) baseActionBean;
            String text = actionInfoBean.text;
            boolean isDefault;
            // Empty text falls back to the configured default and counts as default; text equal to
            // that default also counts. Example: "" gives isDefault true with the default text,
            // while text that differs from the default gives false and is kept as is.
            if (text.equals("")) {
                text = PushConfig.defaultText;
                isDefault = true;
            } else {
                isDefault = PushConfig.defaultText.equals(actionInfoBean.text);
            }
            LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(isDefault).append(StringDecoder.decode("").intern()).append(text).toString());
            String launchAction = StringDecoder.decode("").intern();
            try {
                // The default branch launches the configured default package, never the bean's
                // url, and can only dispatch doActionId, never extra.
                if (isDefault) {
                    // The action is reported before any launch attempt, so it is sent even when
                    // the launch fails.
                    CoreManager.getInstance().sendAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), text, null);
                    if (actionInfoBean.intentAction.equals(launchAction)) {
                        String packageName = PushConfig.defaultPackage;
                        launchApp(PushConfig.context, PushConfig.defaultPackage);
                    }
                    if (actionInfoBean.getDoActionId() == null) {
                        return true;
                    }
                    PushDispatcher.getInstance();
                    PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionInfoBean.getDoActionId());
                    return true;
                }
                CoreManager.getInstance().sendAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), text, null);
                // false only when a launch was requested but the app could not be launched
                boolean useDoAction = false;
                // Traced: a launch is requested and the url package has a launch intent, so the
                // app starts and doActionId is dispatched; a launch is requested without one, so
                // extra is dispatched instead; any other intentAction dispatches doActionId with
                // no launch.
                if (actionInfoBean.intentAction.equals(launchAction)) {
                    if (PushEnvChecker.hasLaunchIntent(actionInfoBean.url)) {
                        launchApp(PushConfig.context, actionInfoBean.url);
                        useDoAction = true;
                    }
                } else {
                    useDoAction = true;
                }
                if (!useDoAction) {
                    // A null extra ends the fallback with nothing dispatched.
                    if (actionInfoBean.extra == null) {
                        return true;
                    }
                    PushDispatcher.getInstance();
                    PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionInfoBean.extra);
                } else {
                    if (actionInfoBean.getDoActionId() == null) {
                        return true;
                    }
                    PushDispatcher.getInstance();
                    PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionInfoBean.getDoActionId());
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * actionId and doActionId are required, because getString throws for a missing key and the
     * JSONException yields null. url, intentAction, text and extra are copied only when present,
     * and otherwise the bean keeps its own defaults.
     */
    @Override
    public BaseActionBean parseAction(JSONObject jSONObject) {
        String extraKey = StringDecoder.decode("").intern();
        String textKey = StringDecoder.decode("").intern();
        String intentActionKey = StringDecoder.decode("").intern();
        String urlKey = StringDecoder.decode("").intern();
        try {
            ActionInfoBean actionInfoBean = new ActionInfoBean();
            actionInfoBean.setType(StringDecoder.decode("").intern());
            actionInfoBean.setActionId(jSONObject.getString(StringDecoder.decode("").intern()));
            actionInfoBean.setDoActionId(jSONObject.getString(StringDecoder.decode("").intern()));
            if (jSONObject.has(urlKey)) {
                // The url is read from a nested object under its key, not from a plain string, so
                // a non-object value also makes parsing return null.
                actionInfoBean.url = jSONObject.getJSONObject(urlKey).getString(StringDecoder.decode("").intern());
            }
            if (jSONObject.has(intentActionKey)) {
                actionInfoBean.intentAction = jSONObject.getString(intentActionKey);
            }
            if (jSONObject.has(textKey)) {
                actionInfoBean.text = jSONObject.getString(textKey);
            }
            if (jSONObject.has(extraKey)) {
                actionInfoBean.extra = jSONObject.getString(extraKey);
            }
            return actionInfoBean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Always success, so this handler never stops a task before executeAction.
     */
    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
