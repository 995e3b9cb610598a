package com.igexin.sdk;

/** The app's logger that the SDK relays its log lines to. */
public interface IUserLoggerInterface {
    void log(String line);
}
