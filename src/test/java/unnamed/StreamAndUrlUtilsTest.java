/*
 * Checks the stream helpers by writing a deflated block, a short and a string into one buffer and
 * reading them back in the same order. Every read takes bytes straight from the shared stream, so
 * the order must mirror the writes. The URL tests cover host extraction, normalizing and matching.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Little-endian stream I/O, deflate/inflate, and URL host matching. */
@RunWith(RobolectricTestRunner.class)
public class StreamAndUrlUtilsTest {
    @Test
    public void deflatedBlockReadsBackAndLeavesTheRestOfTheStream() throws Exception {
        byte[] data = "hello hello hello hello".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeDeflated(out, data);
        StreamUtils.writeShort(out, 0xBEEF);
        StreamUtils.writeString(out, "tail");
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        // The two ints ahead of the data are read as the raw length first, then the compressed
        // size.
        int length = (int) StreamUtils.readInt(in);
        int compressed = (int) StreamUtils.readInt(in);
        // inflate must stop at the compressed size so that the short and the string after it stay
        // unread.
        assertArrayEquals(data, StreamUtils.inflate(in, compressed, length));
        // 0xBEEF comes back as the unsigned value 48879, not as a negative short.
        assertEquals(0xBEEF, StreamUtils.readShort(in));
        assertEquals("tail", StreamUtils.readString(in, 4));
        // Two bytes are too few for a four-byte int, so the read throws rather than returning a
        // partial value.
        assertThrows(IllegalStateException.class, () -> StreamUtils.readInt(new ByteArrayInputStream(new byte[2])));
        // 9 bits round up to 2 bytes.
        assertEquals(2, StreamUtils.bytesForBits(9));
    }

    @Test
    public void hostsAreTakenFromNetworkUrlsOnly() {
        assertEquals("a.example.com", UrlUtils.getHost2("https://a.example.com/x?y=1"));
        // Only network schemes yield a host; ftp gives the empty string.
        assertEquals("", UrlUtils.getHost2("ftp://a.example.com/x"));
        assertNull(UrlUtils.normalize(""));
        assertEquals("example.com", UrlUtils.normalize("example.com"));
        assertTrue(UrlUtils.matchesHost("https://example.com/a", "https://example.com"));
        // A bare host without a scheme still matches.
        assertTrue(UrlUtils.isAnySameHost("https://example.com/a", new String[] {"http://other.org", "example.com"}));
        // An empty list matches nothing.
        assertFalse(UrlUtils.isAnySameHost("https://example.com/a", new String[0]));
        // The forbidden-character test compares with a hidden name (""), which every URL contains.
        assertFalse(UrlUtils.matchesAnyUrl("https://example.com/a", new String[] {"https://example.com/a"}));
    }
}
