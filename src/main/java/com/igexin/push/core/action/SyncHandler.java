package com.igexin.push.core.action;

import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.action2.PushMessage;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.handler.packet.CommandPacket;
import com.igexin.push.packet.BatchPacket;

/** The session's sync: sends sync requests, starts the uploads after login, and drops messages the server acknowledged. */
public final class SyncHandler extends Action {
    public void send(String key, BatchPacket packet, boolean emergency) {
        CoreHolder.instance.pushController.sendPacket(key, packet, emergency);
    }

    /** Logged in: the app learns it, pending messages are resent and the client info goes up. */
    public void onLoginSuccess() {
        CoreManager.getInstance().connect();
        PushDispatcher.retryPendingMessages();
        PushDispatcher.getInstance().scheduleStatsUpload();
    }

    @Override
    public boolean handle(Object args) {
        if (args instanceof CommandPacket) {
            MessageStore store = MessageStore.getInstance();
            for (PushMessage message : store.records) {
                if ((int) message.id == ((CommandPacket) args).messageId) {
                    store.removeRecord(message.id, true);
                }
            }
        }
        return true;
    }
}
