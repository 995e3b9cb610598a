package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

/** Tags of the SDK's debug log lines. */
public final class SdkConfig {
    public static final String TAG_PREFIX = StringDecoder._se_v1("").intern();
    public static final String LOG_TAG = StringDecoder._se_v1("").intern();

    private SdkConfig() {
    }
}
