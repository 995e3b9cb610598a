package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.action2.PushMessage;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.packet.DataPacket;

import org.json.JSONObject;

/** The app's requests that go to the server or change the SDK's settings. */
public final class PushActions {
    private PushActions() {
    }

    /** Makes sure the SDK's context is set before a request runs. */
    public static void prepare() {
        if (PushConfig.appContext == null) {
            PushConfig.appContext = CoreContext.appContext;
        }
    }

    /** Sends the app's upstream message. */
    public static void sendMessage(String data, String requestId, boolean toApp, boolean forward) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), PushConfig.clientId);
            json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
            json.put(StringDecoder._se_v1("").intern(), requestId);
            json.put(StringDecoder._se_v1("").intern(), data);
            json.put(StringDecoder._se_v1("").intern(), toApp && forward);
        } catch (Exception e) {
        }
        sendPending(json.toString(), now);
    }

    /** Sends an upstream payload, kept as pending (kind 3) until the server acknowledges it; the send's result. */
    public static int sendPending(String payload, long now) {
        MessageStore.getInstance().addRecord(new PushMessage(now, payload, (byte) 3, now));
        DataPacket packet = new DataPacket();
        packet.flags2 = 128;
        packet.messageId = (int) now;
        packet.topic = StringDecoder._se_v1("").intern();
        packet.payload = payload;
        packet.appId = PushConfig.clientId;
        return CoreHolder.instance.pushController.sendPacket(StringDecoder._se_v1("").intern() + PushConfig.clientId, packet, false);
    }

    /** The hours in which no push is shown: from the start hour, for the given number of hours. */
    public static void setSilentTime(int startHour, int hours) {
        ConfigFlags.quietStart = startHour;
        ConfigFlags.quietDuration = hours;
    }
}
