package com.getui.gtc.dim.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.FileCipher;
import com.getui.gtc.crypto.SecureEncoder;
import com.getui.gtc.files.FileUtils;
import com.getui.gtc.storage.ReflectUtil;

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

    @Test
    public void fileCryptoAndReflectionHelpers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        File dir = new File(context.getFilesDir(), "logs");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdirs());
        for (File file : new File[]{new File(dir, "gtc-1"), new File(dir, "other"), new File(sub, "gtc-2")}) {
            assertTrue(file.createNewFile());
        }
        FileUtils.deleteFilesWithPrefix(dir.getPath(), "gtc");
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"other", "sub"}, left);
        assertEquals(0, sub.list().length);
        // the digest's name is hidden (""): no digest is made
        assertEquals("", FileUtils.fileDigest(new File(dir, "other").getPath()));
        FileUtils.deleteRecursive(dir);
        assertFalse(dir.exists());

        try {
            SecureEncoder.encrypt(new byte[]{1}, "\u000e\u000e\u000e\u000e");
            fail();
        } catch (IllegalArgumentException expected) {
            // more than three 0x0e bytes in the key
        }
        // the cipher's name is hidden (""): a valid key gives no result
        assertNull(SecureEncoder.encrypt(new byte[]{1}, "key"));
        // the method's name is hidden (""), which no class can declare
        assertNull(ReflectUtil.loadString("java.lang.Object"));
    }
}
