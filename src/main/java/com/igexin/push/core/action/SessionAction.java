/*
 * Handles a LoginResponse whose result is 1: it logs, writes PushConfig.clientTag to the user log
 * service, sets PushConfig.loggedIn, and then calls onLoginSuccess on the core's sync handler.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.log.user.LogServiceClient;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.packet.LoginResponse;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.Action;

public final class SessionAction extends Action {
    private static final String TAG = (SdkConfig.TAG_PREFIX + StringDecoder._se_v1("").intern());

    @Override
    public final void setup() {
    }

    @Override
    public final boolean handle(Object _args) {
        // Any other result value, or an argument that is not a LoginResponse, leaves loggedIn
        // unchanged and still returns true.
        if ((_args instanceof LoginResponse) && ((LoginResponse) _args).result == 1) {
            LogHelper.log(TAG + StringDecoder._se_v1("").intern());
            LogServiceClient.getInstance().writeLog(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientTag).toString());
            // The flag is set before onLoginSuccess runs, so the handler already sees loggedIn as
            // true.
            PushConfig.loggedIn = true;
            CoreHolder.instance.get().syncHandler.onLoginSuccess();
        }
        return true;
    }

    @Override
    public final void teardown() {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
