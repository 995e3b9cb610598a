/*
 * Checks small helpers one at a time: the hex and string codecs, file hashing and recursive
 * delete, reflection over fields, percent formatting and resource lookup, and the shared byte
 * buffer pool. The counts and names fields are read only through reflection, to give the
 * element-type test a generic map and a generic list.
 */
package com.huawei.updatesdk.strings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.updatesdk.b.util.FormatUtils;
import com.huawei.updatesdk.b.util.ResourceUtils;
import com.huawei.updatesdk.net.BufferPool;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * For Map<String, Integer>, the element type read from the field is the value type, Integer.
     */
    private Map<String, Integer> counts;
    private List<String> names;

    @Test
    public void codecs() {
        // Each hex pair becomes one signed byte, so 7f is 127, 80 is -128 and ff is -1; toHex
        // writes the letters in uppercase.
        assertArrayEquals(new byte[]{127, -128, -1, 0}, StringCodec.hexToBytes("7f80ff00"));
        assertEquals("7F80FF00", ByteArrayBuilder.toHex(new byte[]{127, -128, -1, 0}));
        assertFalse(StringCodec.isBracketed(null));
        // A string with no mapping comes back unchanged.
        assertEquals("unmapped", com.huawei.updatesdk.a.a.d.c.a("unmapped"));
        // Charset and digest names are hidden (""): the library refuses them.
        assertNull(StringCodec.urlEncode("a b"));
        assertNull(StringCodec.digestStringToHex("abc"));
    }

    @Test
    public void files() throws Exception {
        File dir = Files.createTempDirectory("upd").toFile();
        File file = new File(new File(dir, "sub"), "a.bin");
        assertTrue(file.getParentFile().mkdirs());
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // This is the SHA-256 of the three bytes of abc, written in uppercase hex.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                FileUtils.hashFile(file.getPath(), "SHA-256"));
        // An empty algorithm name and a missing file both return null instead of throwing.
        assertNull(FileUtils.hashFile(file.getPath(), ""));
        assertNull(FileUtils.hashFile(new File(dir, "none").getPath(), "SHA-256"));
        // The file and the sub folder go before the folder itself, so afterwards dir no longer
        // exists.
        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void fieldsAndTheirElementTypes() throws Exception {
        assertSame(Integer.class, FieldUtils.getElementType(HelpersTest.class.getDeclaredField("counts")));
        assertSame(String.class, FieldUtils.getElementType(HelpersTest.class.getDeclaredField("names")));
        // INSTANCE is not a parameterised collection field, so no element type is found.
        assertNull(FieldUtils.getElementType(BufferPool.class.getDeclaredField("INSTANCE")));
        // Every field name holds the hidden marker (""), so every field is left out.
        assertEquals(0, FieldUtils.getAllFields(HelpersTest.class).length);
    }

    @Test
    public void formatsAndResources() {
        // 50 of 200 gives 25. 300 of 200 is capped at 100, and a total of 0 gives 0 instead of
        // dividing by zero.
        assertEquals(25, FormatUtils.computePercent(50, 200));
        assertEquals(100, FormatUtils.computePercent(300, 200));
        assertEquals(0, FormatUtils.computePercent(1, 0));
        assertEquals("25%", FormatUtils.formatPercent(25));
        assertTrue(FormatUtils.isEmpty(null));
        Application app = RuntimeEnvironment.getApplication();
        // A resource name that does not exist gives id 0 and an empty string.
        assertEquals(0, ResourceUtils.getIdentifierByName(app, "missing"));
        assertEquals("", ResourceUtils.getStringByName(app, "missing"));
    }

    @Test
    public void bufferPoolHandsBackReleasedBuffers() {
        BufferPool pool = BufferPool.getInstance();
        byte[] buffer = pool.acquire();
        assertEquals(65536, buffer.length);
        pool.release(buffer);
        // The next acquire returns the 65536-byte buffer released first, not the 10-byte array.
        pool.release(new byte[10]);
        assertSame(buffer, pool.acquire());
    }
}
