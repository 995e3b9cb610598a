package com.meizu.cloud.pushsdk.connection.util;

/** How much the tracker logs. */
public enum LogLevel {
    DEBUG
}
