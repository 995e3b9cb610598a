/*
 * Stores whether the notification channel was created, as a boolean in the private "mcssdk"
 * preferences file, through a shared singleton.
 */
package com.heytap.mcssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.mcssdk.PushService;

/** The channel's stored settings. */
public class PushPreferences {
    private static final PushPreferences INSTANCE = new PushPreferences();
    private static final String KEY_CHANNEL_CREATED = "channel_created";

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the context from PushService on every call, so PushService must hold a context before
     * either accessor runs.
     */
    private SharedPreferences preferences() {
        return PushService.getInstance().getContext().getSharedPreferences("mcssdk", Context.MODE_PRIVATE);
    }

    public boolean isChannelCreated() {
        return preferences().getBoolean(KEY_CHANNEL_CREATED, false);
    }

    public void setChannelCreated(boolean created) {
        preferences().edit().putBoolean(KEY_CHANNEL_CREATED, created).apply();
    }
}
