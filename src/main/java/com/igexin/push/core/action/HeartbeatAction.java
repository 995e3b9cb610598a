/*
 * On a HeartbeatResponse, notifies the ConnectionManager singleton through onHeartbeat, logs, and
 * then passes the HEARTBEAT event to ServiceManager; any other argument is ignored.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.packet.HeartbeatResponse;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.dispatch.Action;

public final class HeartbeatAction extends Action {
    private static final String TAG = "HeartbeatAction";

    @Override // com.igexin.push.core.dispatch.Action
    public final void setup() {
    }

    @Override // com.igexin.push.core.dispatch.Action
    public final boolean handle(Object _args) {
        if (_args instanceof HeartbeatResponse) {
            // The connection manager is told first, so it has recorded the response before
            // ServiceManager handles the HEARTBEAT event.
            ConnectionManager.Holder.getInstance().onHeartbeat();
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            ServiceManager.getInstance().handleEvent(ServiceManager.Event.HEARTBEAT);
        }
        // True is returned whether or not the argument was a heartbeat response.
        return true;
    }

    @Override // com.igexin.push.core.dispatch.Action
    public final void teardown() {
    }

    @Override // com.igexin.push.core.dispatch.Action
    public final boolean isEnabled() {
        return false;
    }
}
