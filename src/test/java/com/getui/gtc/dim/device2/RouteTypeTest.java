package com.getui.gtc.dim.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.FileCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device probing and the serialize, file and id-file helpers the cache and id files rest on. */
@RunWith(RobolectricTestRunner.class)
public class RouteTypeTest {
    @Test
    public void valuesRoundTripThroughJavaAndParcelForms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        ArrayList<String> strings = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(strings, RouteType.deserialize(RouteType.serialize(strings)));

        Bundle one = new Bundle();
        one.putString("k", "v");
        Bundle back = (Bundle) RouteType.deserialize(RouteType.serialize(one));
        assertEquals("v", back.getString("k"));

        File file = new File(context.getCacheDir(), "value.bin");
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 7);
        assertTrue(RouteType.writeBytesToFile(bytes, file));
        assertArrayEquals(bytes, RouteType.readFileBytes(file));
    }

    @Test
    public void deviceProbesReadTheNetworkAndAddresses() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        // the separator is hidden ("")
        assertEquals("1001192", RouteType.intToIp(0xC001000A));
        // the service name is hidden (""), so no ConnectivityManager is had
        assertEquals(false, RouteType.isWifiNetwork(context));
    }

    @Test
    public void idFileDataLosesItsPadsWhenDecoded() {
        byte[] stored = ("12345678" + "aWQtMQ==" + "abcdefgh").getBytes();
        assertEquals("id-1", new String(FileCipher.decryptData(stored)));
    }
}
