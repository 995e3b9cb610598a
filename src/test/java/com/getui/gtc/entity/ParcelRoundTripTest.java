package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.getui.gtc.dyc.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {
    @Test
    public void configItemAndSdkConfigSurviveAParcel() {
        ConfigGroup.ConfigItem item = new ConfigGroup.ConfigItem();
        item.itemId = 3;
        item.category = "cat";
        item.url = "http://127.0.0.1/x";
        item.description = "desc";
        item.ttl = 60000L;
        item.marked = true;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ConfigGroup.ConfigItem back = ConfigGroup.ConfigItem.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.itemId);
        assertEquals("http://127.0.0.1/x", back.url);
        assertEquals("desc", back.description);
        assertEquals(60000L, back.ttl);
        assertTrue(back.marked);

        SdkConfig config = new SdkConfig.Builder().setAppId("id").setAppKey("key").setAppSecret("secret").setTag("t")
                .setConfigName("push").setCacheDuration(30L).build();
        parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SdkConfig copy = SdkConfig.CREATOR.createFromParcel(parcel);
        assertEquals("secret", copy.getAppSecret());
        assertEquals("push", copy.getConfigName());
        assertEquals(30L, copy.getCacheDuration());
    }
}
