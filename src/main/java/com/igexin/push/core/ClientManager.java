package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.cache.ConnectionManager;
import com.igexin.push.packet.BatchPacket;
import com.igexin.push.packet.InfoPacket;

/** The client's session with the push server: login, sync request and reconnect. */
public final class ClientManager {
    private ClientManager() {
    }

    /** Forgets the login; the next {@link #connect} logs in again. */
    public static void reset() {
        PushConfig.loggedIn = false;
    }

    /** Logs in with the client id. */
    public static void connect() {
        InfoPacket login = new InfoPacket();
        login.name = PushConfig.clientId == null ? "" : PushConfig.clientId;
        CoreHolder.instance.pushController.sendPacket(StringDecoder._se_v1("").intern() + PushConfig.clientId, login, true);
    }

    /** The request for what the server holds for this client since the last sync. */
    public static BatchPacket createSyncPacket() {
        BatchPacket packet = new BatchPacket();
        packet.timestamp = System.currentTimeMillis();
        return packet;
    }

    public static void reconnect() {
        CoreHolder.instance.pushController.tryConnect();
    }

    /** Re-ranks the server addresses. */
    public static void refresh() {
        ConnectionManager.getInstance().refresh();
    }
}
