package com.getui.gtc.base.http;

/** The content type of a request body. */
public final class MediaType {
    final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }
}
