/*
 * Converts a notification item to JSON text and back, and copies its fields into the message
 * handed to the app's callback; JSON failures come back as null, not exceptions.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;

/** Turns a notification item into JSON and back, and into the message the app's callback gets. */
public final class NotifyMessageParser {
    private NotifyMessageParser() {
    }

    public static String toJson(InsideNotificationItem item) {
        try {
            // A null item gives null, and a JSONException while serialising is swallowed and also
            // gives null.
            return item == null ? null : item.toJson();
        } catch (JSONException e) {
            return null;
        }
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            return new InsideNotificationItem(json);
        } catch (JSONException e) {
            // The failing text is logged as the message so the bad payload shows next to the stack
            // trace.
            PushLogger.error(NotifyMessageParser.class.getSimpleName(), json, e);
            return null;
        }
    }

    /**
     * Needs a non-null item; the null that fromJson returns on bad input would throw here.
     */
    public static UPSNotificationMessage parse(InsideNotificationItem item) {
        return new UPSNotificationMessage(item.getMsgId(), item.getTitle(), item.getContent(),
                item.getTargetType(), item.getTragetContent(), item.getParams());
    }
}
