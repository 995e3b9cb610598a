/*
 * Handles a server command that, when its action field has the expected value, stores the channel
 * id it carries and, once a client id exists, schedules the stats upload.
 */
package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.dispatch.PushDispatcher;

import org.json.JSONObject;

public final class ChannelCommand extends ServerCommand {
    private static final String a = "";

    @Override
    public final boolean apply(Object obj, JSONObject jsonObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (jsonObject.has(actionKey) && jsonObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                SessionManager.getInstance().setChannelId(jsonObject.getString(StringDecoder._se_v1("").intern()));
                // Without a client id the upload isn't scheduled, but the channel id is still
                // stored.
                if (PushConfig.clientId != null) {
                    PushDispatcher.getInstance().scheduleStatsUpload();
                }
                String sessionId = PushConfig.clientId;
            }
        } catch (Exception e) {
        }
        // Any JSON error is swallowed, and the command still counts as handled.
        return true;
    }
}
