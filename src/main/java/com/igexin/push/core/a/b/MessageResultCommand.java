/*
 * Handles a server command whose matching action carries two string fields, and passes both to the
 * core manager's reportError.
 */
package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreManager;

import org.json.JSONObject;

public final class MessageResultCommand extends ServerCommand {
    private static final String a = SdkConfig.TAG_PREFIX + StringDecoder._se_v1("").intern();

    @Override
    public final boolean apply(Object obj, JSONObject jsonObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        // The whole incoming JSON is logged before the action is checked.
        LogHelper.log(a + StringDecoder._se_v1("").intern() + jsonObject);
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                // A missing field makes getString throw, so reportError is skipped and the
                // exception text is logged.
                CoreManager.getInstance().reportError(jsonObject.getString(StringDecoder._se_v1("").intern()), jsonObject.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
            LogHelper.log(a + StringDecoder._se_v1("").intern() + e.toString());
        }
        // Always reports the command handled.
        return true;
    }
}
