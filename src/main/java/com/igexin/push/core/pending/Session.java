package com.igexin.push.core.pending;

/** A pending activity session: its key and the message it belongs to. */
public class Session {
    private final Long key;
    private final String messageId;

    public Session(Long key, String messageId) {
        this.key = key;
        this.messageId = messageId;
    }

    public Long getKey() {
        return key;
    }

    public String getMessageId() {
        return messageId;
    }
}
