/*
 * Handles an action whose payload is a URL. parseAction stores it in an ActionPayload's message.
 * When a fixed key occurs in that URL, executeAction cuts the key's parameter out of message and
 * keeps its value in extra. extra then becomes the target package of an intent whose data comes
 * from the payload's buildContent(), and start failures are ignored. doActionId is dispatched
 * whenever it is non-empty, whether or not an activity started; removeQueryParam performs the same
 * cut for a key the caller chooses.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action2.ActionPayload;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlIntentAction implements PushMessageInterface {
    private static final String logPrefix = SdkConfig.LOG_TAG;

    // Removes the parameter starting with key from the URL and keeps the text after its value separator as extra.
    private static void removeQueryParam(ActionPayload actionPayload, String key) {
        String url = actionPayload.message;
        if (url == null) {
            return;
        }
        int keyIndex = url.indexOf(key);
        if (keyIndex == -1) {
            return;
        }
        String value = null;
        String separator = StringDecoder.decode("").intern();
        int separatorIndex = url.indexOf(separator);
        String remaining = "";
        String valueSeparator = StringDecoder.decode("").intern();
        String param;
        // With no separator anywhere, the key is treated as the last parameter: everything before
        // the character preceding the key is kept. The value is what follows the first value
        // separator, or null when there is none.
        if (separatorIndex == -1) {
            remaining = url.substring(0, keyIndex - 1);
            param = url.substring(keyIndex);
            if (param.contains(valueSeparator)) {
                value = param.substring(param.indexOf(valueSeparator) + 1);
            }
        } else {
            // With a separator present, the character just before the key decides the case. If it
            // is neither '?' nor '&', message becomes empty and extra null, because remaining
            // starts as "".
            int beforeKey = keyIndex - 1;
            if (url.charAt(beforeKey) != '?') {
                if (url.charAt(beforeKey) == '&') {
                    String head = url.substring(0, beforeKey);
                    String tail = url.substring(keyIndex);
                    int tailSeparatorIndex = tail.indexOf(separator);
                    // The rest starts at the next separator after the key, separator included, so
                    // head plus the rest rejoins the other parameters; with none left, only head
                    // remains.
                    if (tailSeparatorIndex != -1) {
                        remaining = tail.substring(tailSeparatorIndex);
                        tail = tail.substring(0, tailSeparatorIndex);
                    }
                    // If the parameter has no value separator, indexOf gives -1, adding 1 gives 0,
                    // and the whole parameter, key included, becomes the value.
                    value = tail.substring(tail.indexOf(valueSeparator) + 1);
                    remaining = head + remaining;
                }
            } else {
                // separatorIndex is the first separator in the whole URL. Writing S for the
                // separator and V for the value separator, "a?kVvSb" keeps "a?" and "b" to give
                // "a?b", and the value is "v".
                remaining = url.substring(0, keyIndex) + url.substring(separatorIndex + 1);
                param = url.substring(keyIndex, separatorIndex);
                if (param.contains(valueSeparator)) {
                    value = param.substring(param.indexOf(valueSeparator) + 1);
                }
            }
        }
        // Both fields are overwritten together, so a found key always resets extra, even to null.
        actionPayload.message = remaining;
        actionPayload.extra = value;
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The cast assumes parseAction produced this payload.
        ActionPayload actionPayload = (ActionPayload) baseActionBean;
        String url = actionPayload.message;
        if (url != null) {
            // This repeats removeQueryParam's extraction with a fixed key; here a preceding
            // character that is neither '?' nor '&' explicitly empties the message.
            int keyIndex = url.indexOf(StringDecoder.decode("").intern());
            if (keyIndex != -1) {
                String value = null;
                String separator = StringDecoder.decode("").intern();
                int separatorIndex = url.indexOf(separator);
                String valueSeparator = StringDecoder.decode("").intern();
                String remaining;
                String param;
                if (separatorIndex == -1) {
                    remaining = url.substring(0, keyIndex - 1);
                    param = url.substring(keyIndex);
                    if (param.contains(valueSeparator)) {
                        value = param.substring(param.indexOf(valueSeparator) + 1);
                    }
                } else {
                    int beforeKey = keyIndex - 1;
                    if (url.charAt(beforeKey) != '?') {
                        if (url.charAt(beforeKey) == '&') {
                            String head = url.substring(0, beforeKey);
                            String tail = url.substring(keyIndex);
                            int tailSeparatorIndex = tail.indexOf(separator);
                            String rest;
                            if (tailSeparatorIndex != -1) {
                                rest = tail.substring(tailSeparatorIndex);
                                String paramPart = tail.substring(0, tailSeparatorIndex);
                                value = paramPart.substring(paramPart.indexOf(valueSeparator) + 1);
                            } else {
                                value = tail.substring(tail.indexOf(valueSeparator) + 1);
                                rest = "";
                            }
                            remaining = head + rest;
                        } else {
                            remaining = "";
                        }
                    } else {
                        remaining = url.substring(0, keyIndex) + url.substring(separatorIndex + 1);
                        param = url.substring(keyIndex, separatorIndex);
                        if (param.contains(valueSeparator)) {
                            value = param.substring(param.indexOf(valueSeparator) + 1);
                        }
                    }
                }
                actionPayload.message = remaining;
                actionPayload.extra = value;
            }
        }
        // The intent is built whether or not the key was found; with no key, extra keeps whatever
        // it held before.
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode("").intern());
        intent.setFlags(268435456);
        // The extracted value is the target package; a null extra leaves the intent without a
        // package restriction.
        intent.setPackage(actionPayload.extra);
        intent.setData(Uri.parse(actionPayload.buildContent()));
        // A failed start is swallowed and does not stop the follow-up dispatch below.
        try {
            PushConfig.context.startActivity(intent);
        } catch (Exception e) {
        }
        actionPayload.buildContent();
        // An empty doActionId skips the dispatch; the method returns true either way.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance();
            PushDispatcher.handleCommand(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    /**
     * Requires url, doActionId and actionId, and a non-empty url; otherwise it returns null. The
     * two optional flags become true only when their value equals one fixed string, and any
     * JSONException returns null.
     */
    @Override
    public final BaseActionBean parseAction(JSONObject jSONObject) {
        String extraFlagKey = StringDecoder.decode("").intern();
        String suffixFlagKey = StringDecoder.decode("").intern();
        String actionIdKey = StringDecoder.decode("").intern();
        String doActionIdKey = StringDecoder.decode("").intern();
        String urlKey = StringDecoder.decode("").intern();
        ActionPayload actionPayload;
        boolean hasSuffixFlag;
        try {
            if (!jSONObject.has(urlKey) || !jSONObject.has(doActionIdKey) || !jSONObject.has(actionIdKey)) {
                return null;
            }
            String string = jSONObject.getString(urlKey);
            if (string.equals("")) {
                return null;
            }
            actionPayload = new ActionPayload();
            actionPayload.setType(StringDecoder.decode("").intern());
            actionPayload.setActionId(jSONObject.getString(actionIdKey));
            actionPayload.setDoActionId(jSONObject.getString(doActionIdKey));
            actionPayload.message = string;
            hasSuffixFlag = jSONObject.has(suffixFlagKey);
        } catch (JSONException e) {
            return null;
        }
        String enabledValue = StringDecoder.decode("").intern();
        try {
            // Example: a flag key present with any other value leaves suffixEnabled at the
            // payload's default.
            if (hasSuffixFlag && enabledValue.equals(jSONObject.getString(suffixFlagKey))) {
                actionPayload.suffixEnabled = true;
            }
            if (jSONObject.has(extraFlagKey) && enabledValue.equals(jSONObject.getString(extraFlagKey))) {
                actionPayload.extraEnabled = true;
            }
            return actionPayload;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Always success, so nothing is checked before executeAction runs.
     */
    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
