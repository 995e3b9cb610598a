package com.igexin.push.core.action;

import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.packet.ResultPacket;

/** The server's result for an upstream message: the message, named by its sequence, is no longer pending. */
public final class StartupTask extends Action {
    @Override
    public boolean handle(Object args) {
        if (args instanceof ResultPacket) {
            MessageStore.getInstance().removeRecord(((ResultPacket) args).sequence, true);
        }
        return true;
    }
}
