/*
 * Handles a MessagePacket that carries a session id, a client id and a token. When the packet's id
 * differs from the stored PushConfig.sessionId, it marks the session invalid. It then either hands
 * only the id to SessionManager or, when both strings are present, overwrites the session id,
 * token and client id in PushConfig and asks SessionManager to schedule its tasks. For every such
 * packet it then resets ClientManager and sends a fresh sync packet through the core's sync
 * handler. Other inputs are ignored, and handle still returns true.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.push.packet.BatchPacket;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.SessionManager;
import com.igexin.push.core.dispatch.Action;

public final class ClientIdAction extends Action {
    private static final String TAG = "";

    @Override
    public final void setup() {
    }

    @Override
    public final boolean handle(Object _args) {
        if (_args instanceof MessagePacket) {
            MessagePacket packet = (MessagePacket) _args;
            // The last heartbeat time is cleared for every MessagePacket, even when the ids
            // already match.
            PushConfig.lastHeartbeatTime = 0L;
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.packetId).append(StringDecoder._se_v1("").intern()).append(PushConfig.sessionId).toString());
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.sessionId).append(StringDecoder._se_v1("").intern()).append(packet.token).toString());
            if (packet.packetId != PushConfig.sessionId) {
                PushConfig.sessionValid = false;
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionId).append(StringDecoder._se_v1("").intern()).append(packet.packetId).append(StringDecoder._se_v1("").intern()).toString());
                String previousClientId = PushConfig.clientId;
                LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).append(StringDecoder._se_v1("").intern()).append(packet.sessionId).append(StringDecoder._se_v1("").intern()).toString());
                // Both strings must be non-empty to replace the stored credentials; with either
                // one missing, only the id goes to SessionManager, and this branch itself leaves
                // PushConfig.clientId and token as they were.
                if (TextUtils.isEmpty(packet.sessionId) || TextUtils.isEmpty(packet.token)) {
                    SessionManager.getInstance().setSessionId(packet.packetId);
                } else {
                    SessionManager manager = SessionManager.getInstance();
                    String newClientId = packet.sessionId;
                    String newToken = packet.token;
                    // The field names do not line up: packetId becomes PushConfig.sessionId and
                    // packet.sessionId becomes PushConfig.clientId.
                    PushConfig.sessionId = packet.packetId;
                    PushConfig.token = newToken;
                    PushConfig.clientId = newClientId;
                    manager.scheduleTasks();
                }
                // Zeroed only on an id mismatch, after either branch.
                PushConfig.lastSyncTime = 0L;
            }
            LogHelper.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionId).append(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).append(StringDecoder._se_v1("").intern()).append(PushConfig.token).toString());
            // Runs for every MessagePacket, whether or not the ids matched.
            ClientManager.reset();
            BatchPacket syncPacket = ClientManager.createSyncPacket();
            // The key passed to send is the sync packet's timestamp written as a string.
            CoreHolder.instance.get().syncHandler.send(new StringBuilder(StringDecoder._se_v1("").intern()).append(syncPacket.timestamp).toString(), syncPacket, true);
        }
        return true;
    }

    @Override
    public final void teardown() {
    }

    @Override
    public final boolean isEnabled() {
        // Returns false, as do all four actions shown here.
        return false;
    }
}
