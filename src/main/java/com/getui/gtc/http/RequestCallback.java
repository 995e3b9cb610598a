package com.getui.gtc.http;

import java.util.Map;

/** Told how a config request ended; a callback overrides what it needs. */
public abstract class RequestCallback {
    public void onSuccess(String response) {
    }

    public void onError(Exception e) {
    }

    public void onComplete(Map<String, String> headers, Map<String, String> body) {
    }
}
