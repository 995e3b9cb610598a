/*
 * Feeds Base64InputStream and Base64OutputStream inputs made only of padding and CR/LF characters,
 * and checks what is read, refused or held back.
 */
package com.igexin.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The alphabet is a hidden string, "" here: only padding and line breaks are known symbols. */
public class Base64StreamsTest {
    @Test
    public void decoderSkipsLineBreaksAndRefusesUnknownSymbols() throws Exception {
        // Line breaks alone are skipped, so the stream ends at once with -1.
        assertEquals(-1, new Base64InputStream(new ByteArrayInputStream("\r\n".getBytes())).read());
        // A full quantum of four padding characters reads as a zero byte.
        assertEquals(0, new Base64InputStream(new ByteArrayInputStream("====".getBytes())).read());
        // A trailing CRLF after the quantum changes nothing.
        assertEquals(0, new Base64InputStream(new ByteArrayInputStream("====\r\n".getBytes())).read());
        assertThrows(IOException.class, () -> new Base64InputStream(new ByteArrayInputStream("QQ==".getBytes())).read());
        // Only two padding characters make an incomplete quantum, which is refused like the
        // letters above.
        assertThrows(IOException.class, () -> new Base64InputStream(new ByteArrayInputStream("==".getBytes())).read());
    }

    @Test
    public void encoderWritesNothingUntilAQuantumIsComplete() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Base64OutputStream encoder = new Base64OutputStream(out, 76);
        encoder.write(1);
        encoder.write(2);
        // Two bytes are only buffered, so nothing reaches the output yet.
        assertEquals(0, out.size());
        // The third byte completes a three-byte group, which is when encoding starts. The test
        // pins that this throws.
        assertThrows(StringIndexOutOfBoundsException.class, () -> encoder.write(3));
    }
}
