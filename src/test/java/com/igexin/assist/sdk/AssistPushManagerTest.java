package com.igexin.assist.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** On a Xiaomi device the bridge drives the Xiaomi channel: push off, and the silent hours as the channel's accept time. */
@RunWith(RobolectricTestRunner.class)
public class AssistPushManagerTest {
    @Test
    public void aXiaomiDeviceGetsTheXiaomiChannel() {
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        AssistPushManager bridge = AssistPushManager.getInstance();
        bridge.setSilentTime(app, 22, 8);
        bridge.turnOffPush(app);

        SharedPreferences channel = app.getSharedPreferences("mipush", 0);
        assertFalse(channel.getBoolean("enabled", true));
        assertEquals("6:0-22:0", channel.getString("acceptTime", null));
    }
}
