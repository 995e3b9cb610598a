package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Applies a configuration of the server to the SDK's settings ({@link ConfigFlags}). */
public final class OptionsLoader {
    private OptionsLoader() {
    }

    /**
     * Applies the switches of the app's commands that the config names; one it leaves out keeps its
     * value. {@code fromServer}: the text is the server's answer rather than a kept copy.
     */
    public static void load(String config, boolean fromServer) throws JSONException {
        JSONObject json = new JSONObject(config);
        ConfigFlags.enableStatusReport = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.enableStatusReport);
        ConfigFlags.feedbackEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.feedbackEnabled);
        ConfigFlags.silentTimeEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.silentTimeEnabled);
        ConfigFlags.badgeEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.badgeEnabled);
        ConfigFlags.dataReportEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.dataReportEnabled);
        ConfigFlags.rateLimitEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.rateLimitEnabled);
        ConfigFlags.feedbackLimitEnabled = json.optBoolean(StringDecoder._se_v1("").intern(), ConfigFlags.feedbackLimitEnabled);
    }
}
