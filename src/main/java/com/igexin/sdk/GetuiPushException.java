package com.igexin.sdk;

/** Raised when the app's set-up of the push SDK is incomplete. */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
