/*
 * Reacts to a StatusMessage: a status of 0 resets ClientManager and then calls connect on it,
 * while any other status is only logged.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.dispatch.Action;

public final class ConnectStatusAction extends Action {
    private static final String TAG = "";

    @Override
    public final void setup() {
    }

    @Override
    public final boolean handle(Object _args) {
        if (_args instanceof StatusMessage) {
            StatusMessage msg = (StatusMessage) _args;
            // Only exactly 0 counts as success; negative or other non-zero codes get no action
            // beyond the log line.
            boolean statusOk = msg.status == 0;
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(msg.status).toString());
            if (statusOk) {
                LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
                ClientManager.reset();
                ClientManager.connect();
            }
        }
        // Returns true for every input, including objects that are not a StatusMessage and were
        // skipped.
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
