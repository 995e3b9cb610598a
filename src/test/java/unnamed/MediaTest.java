/*
 * Tests three media pieces under Robolectric: the FLV script-tag reader, the container sniffer and
 * DataSpec sub-ranges. script writes AMF data by hand through DataOutputStream, which is
 * big-endian as AMF expects, so the tests control every marker byte. sniff wraps raw bytes in an
 * ExtractorInput together with a URI and MIME hint to see which extractor is chosen. The DataSpec
 * test checks that ranges carved from a spec keep its headers and bounds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FLV script metadata, container sniffing and the data-request spec. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** An onMetaData-style script tag: name, then an ECMA array of one pair under the hidden key (""). */
    private static ParsableBuffer script(double... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Marker 2 is an AMF string, the tag name, written with zero length.
        out.writeByte(2);
        out.writeShort(0);
        // Marker 8 opens an ECMA array; the int after it is its declared count, 1.
        out.writeByte(8);
        out.writeInt(1);
        // A zero-length key, the hidden key.
        out.writeShort(0);
        if (values.length == 1) {
            // Marker 0 is a number: an 8-byte IEEE double follows.
            out.writeByte(0);
            out.writeDouble(values[0]);
        } else {
            // For several values, the pair instead holds an object (marker 3) whose single
            // property is a strict array (marker 10) of values.length numbers.
            out.writeByte(3);
            out.writeShort(0);
            out.writeByte(10);
            out.writeInt(values.length);
            for (double value : values) {
                out.writeByte(0);
                out.writeDouble(value);
            }
            // An empty key followed by marker 9 is the object-end sequence.
            out.writeShort(0);
            out.writeByte(9);
        }
        return new ParsableBuffer(bytes.toByteArray());
    }

    @Test
    public void flvScriptGivesDurationAndKeyframes() throws Exception {
        AmfMetadataReader reader = new AmfMetadataReader();
        assertFalse(reader.parsePayload(script(12.5), 0));
        // 12.5 s times 1_000_000 gives 12_500_000 µs.
        assertEquals(12_500_000L, reader.getDurationUs());
        // Keyframe times and positions share the hidden key, so they come from the same list.
        reader.parsePayload(script(1.5, 3.0), 0);
        assertArrayEquals(new long[] {1_500_000L, 3_000_000L}, reader.getKeyframeTimesUs());
        // The same doubles read as byte positions lose their fraction: 1.5 gives 1, 3.0 gives 3.
        assertArrayEquals(new long[] {1L, 3L}, reader.getKeyframePositions());
        // A one-byte payload without a name string must be skipped without throwing; false comes
        // back, as it does for the valid tags above.
        assertFalse(reader.parsePayload(new ParsableBuffer(new byte[] {0}), 0));
    }

    private static SniffResult sniff(String uri, String mime, byte[] data) throws IOException {
        Format format = new Format.Builder().setSampleMimeType(mime).build();
        return new SniffingExtractorsFactory().createExtractors(Uri.parse(uri), format, null, new TrackOutputProvider(),
                new HashMap<>(), new ExtractorInput(data), null);
    }

    @Test
    public void containerIsSniffedWhateverTheHintsSay() throws Exception {
        byte[] ts = new byte[400];
        // The 0x47 sync byte at three 188-byte packet starts marks MPEG-TS, outweighing the .mp4
        // name and the audio/mpeg hint.
        ts[0] = ts[188] = ts[376] = 0x47;
        assertTrue(sniff("https://cdn.example/seg.mp4", "audio/mpeg", ts).extractor instanceof TsExtractor);
        // A box header with size 24, type ftyp and brand isom is enough for fragmented MP4 to be
        // chosen.
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0};
        assertTrue(sniff("https://cdn.example/x", null, mp4).extractor instanceof FragmentedMp4Extractor);
        // A WEBVTT header is expected to select PcmExtractor.
        assertTrue(sniff("https://cdn.example/x", null, "WEBVTT\n\n00".getBytes()).extractor instanceof PcmExtractor);
        // Nothing matches: the first type that the hints name is kept.
        assertTrue(sniff("https://cdn.example/a.mp3", "audio/ac3", new byte[64]).extractor instanceof Ac3Extractor);
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList("video/mp2t; charset=x"));
        // Only the part before ";" is matched, so the charset parameter does not change the result
        // of 8.
        assertEquals(8, ContainerTypeDetector.detectFromHeaders(headers));
    }

    @Test
    public void dataSpecSubRangesKeepTheRequest() {
        DataSpec spec = new DataSpec.Builder().setUri("https://cdn.example/v.ts").setPosition(100).setLength(50).setHttpRequestHeaders(Collections.singletonMap("Range", "x")).build();
        // The expected values follow 100 + 20 = 120 and 50 - 20 = 30, and the Range header is
        // carried over.
        DataSpec tail = spec.e(20);
        assertEquals(120, tail.g);
        assertEquals(30, tail.h);
        assertEquals(0, spec.e(50).h);
        assertEquals("x", tail.e.get("Range"));
        assertSame(spec, spec.f(0, 50));
        // A length of -1 given to the constructor is still -1 in the result.
        assertEquals(-1, new DataSpec(Uri.parse("x"), 5, -1).e(3).h);
        // A negative position is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(Uri.parse("x"), -1, 10));
        // A builder with no URI cannot build.
        assertThrows(NullPointerException.class, () -> new DataSpec.Builder().build());
        assertTrue(ModuleRegistry.modules.contains(""));
    }
}
