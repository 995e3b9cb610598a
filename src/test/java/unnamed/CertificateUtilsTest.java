/*
 * Tests the certificate helpers behind provider verification. The fixtures are a test chain of
 * root, intermediate and leaf, plus a separate CA with no key usage, each as base64 X.509.
 * isValidChain takes the anchor and the chain, leaf first, and checks each link from the anchor
 * down. isCaCertificate and isCaChain test the CA bits, and verifySignature checks data against a
 * certificate's public key. The list parsers read JSON arrays of base64 certificates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The certificate checks behind the provider verification: chain, CA bits, signature, lists. */
@RunWith(RobolectricTestRunner.class)
public class CertificateUtilsTest {
    static final String ROOT = "MIIBVzCB/qADAgECAgg/Ay9kUNF3JTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRSb290MCAXDTAwMDEwMTAwMDAwMFoYDzIxMDkwNzA4MDAwMDAwWjAPMQ0wCwYDVQQDEwRSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEXg32sxg8eg5J3mN9paV5KXeL2DI8OAKZuSY+j9nr8RMoWMIIyiz3Al9PrQ9U526vR1M5Re8XR64DvVeXarcSlaNCMEAwHQYDVR0OBBYEFP6G0+lw5gNytzbimSj3tvj8Xyc9MA4GA1UdDwEB/wQEAwIBBjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIGZVZBH1Mdk3bEGrguH9tkww7vevKoSGGcsTbck6pPMyAiEAynyn/kiqJbXBidHgXYuSjBDptOGJOXhTCvrLq6kRWeg=";
    static final String INTER = "MIIBejCCASCgAwIBAgIIKrxKvQSBTkQwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEUm9vdDAgFw0wMDAxMDEwMDAwMDBaGA8yMTA5MDcwODAwMDAwMFowEDEOMAwGA1UEAxMFSW50ZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATItWS858xIyy1Tk/gHvvq5xNVHgoDC05qodAG0Vf3GRnkL2sI4P8YX/SC+/VXu4XZIRjUk5AgnY2yO9INih1T1o2MwYTAdBgNVHQ4EFgQUVGdcSwggDJzvLW26a+mHifqizOcwDgYDVR0PAQH/BAQDAgIEMA8GA1UdEwEB/wQFMAMBAf8wHwYDVR0jBBgwFoAU/obT6XDmA3K3NuKZKPe2+PxfJz0wCgYIKoZIzj0EAwIDSAAwRQIhAKNsmQl0ve9WqH4/ajtAVqAwCsKhCP2O22b2+4/LMlRTAiBl9fEycMFIvB6jfS5v3rO2Lwwn8ppJK6wWmjUfoj9NLA==";
    static final String LEAF = "MIIBZjCCAQygAwIBAgIINnhDfwxSRzAwCgYIKoZIzj0EAwIwEDEOMAwGA1UEAxMFSW50ZXIwIBcNMDAwMTAxMDAwMDAwWhgPMjEwOTA3MDgwMDAwMDBaMA8xDTALBgNVBAMTBExlYWYwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR7ILlyZ4ROB4nU5v0EXtszVsp4UAOLlFnFY4bmDZGtBcCId7eXuM64hvOYLIOF6eZ4hhsPaEXn8p6hoda2Sd1wo08wTTAdBgNVHQ4EFgQUo0ZL49sTDvvr8IynlakO/BFAGbQwCwYDVR0PBAQDAgeAMB8GA1UdIwQYMBaAFFRnXEsIIAyc7y1tumvph4n6osznMAoGCCqGSM49BAMCA0gAMEUCIFIYP2l/A4oEZ18GvUvysnab1JEMXX6nOoFRyXSh5Xr4AiEA5inLOz5g98fF64Yf7O42wS9CbTM6qVeUYEL44qj+NVU=";
    static final String BARE_CA = "MIIBRzCB76ADAgECAgkA4etToZioWLcwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEQmFyZTAgFw0wMDAxMDEwMDAwMDBaGA8yMTA5MDcwODAwMDAwMFowDzENMAsGA1UEAxMEQmFyZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNu816uj5kyTXDg9ZVT+BsKeypFqdEJ1rwoHM8d6rVIxpHiEXJ77KKwhXD1n48vTJKG/NLP10U+PDJb/JNzaaqqjMjAwMB0GA1UdDgQWBBTHmdFK5/MiUbKpciFQ9euDmbZAITAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIHCs51NmgWJ9XjzMv5BAEvH5GN4ah+gB1Wlgv67uV3USAiAsYveTwJ5p7v2zqtJzsRy/wWHESycdOmhRhGa9ItJbGA==";
    /** "hello" signed by the leaf's key (SHA256withECDSA). */
    static final String LEAF_SIGNATURE = "MEYCIQCQ0Lb+PbNQwlI+Hlqvd+Uol5qFj48N9iFFT5k1fggHsAIhAK7Y8NEeB06yUpURASbCZaQWsvQvssBXfXBxhuUDM7oq";

    /**
     * Parses with the platform's X.509 factory, not CertificateUtils.decodeCertificate, so the
     * fixtures parse here whatever that helper does.
     */
    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
    }

    @Test
    public void chainIsCheckedFromTheAnchorDownAndNeedsCaIntermediates() throws Exception {
        X509Certificate root = cert(ROOT), inter = cert(INTER), leaf = cert(LEAF), bare = cert(BARE_CA);
        // The chain is given leaf first, then intermediate, and the root anchors it.
        assertTrue(CertificateUtils.isValidChain(root, Arrays.asList(leaf, inter)));
        // An anchor other than the root doesn't validate the same chain.
        assertFalse(CertificateUtils.isValidChain(bare, Arrays.asList(leaf, inter)));
        // Reversed order fails: the chain must be listed leaf first.
        assertFalse(CertificateUtils.isValidChain(root, Arrays.asList(inter, leaf)));
        // A null anchor gives false rather than an exception.
        assertFalse(CertificateUtils.isValidChain(null, Arrays.asList(leaf, inter)));
        // A CA certificate without key usage cannot sign certificates.
        assertTrue(CertificateUtils.isCaCertificate(inter));
        assertFalse(CertificateUtils.isCaCertificate(leaf));
        // A list holding the leaf and the CA without key usage is not a CA chain.
        assertFalse(CertificateUtils.isCaChain(Arrays.asList(leaf, bare)));
    }

    @Test
    public void signatureIsVerifiedWithTheCertificatesKey() throws Exception {
        X509Certificate leaf = cert(LEAF);
        byte[] signature = Base64Decoder.decode(LEAF_SIGNATURE);
        assertTrue(CertificateUtils.verifySignature(leaf, "hello".getBytes(StandardCharsets.UTF_8), signature));
        // One changed letter, the intermediate's key, or an empty signature each give false rather
        // than an exception.
        assertFalse(CertificateUtils.verifySignature(leaf, "hellO".getBytes(StandardCharsets.UTF_8), signature));
        assertFalse(CertificateUtils.verifySignature(cert(INTER), "hello".getBytes(StandardCharsets.UTF_8), signature));
        assertFalse(CertificateUtils.verifySignature(leaf, "hello".getBytes(StandardCharsets.UTF_8), new byte[0]));
    }

    @Test
    public void certificateListNeedsMoreThanOneEntryAndTheHiddenFactoryNameParsesNone() {
        // A one-entry list gives nothing. Two entries come back as the same strings in the same
        // order, and text that isn't JSON gives an empty list.
        assertEquals(0, CertificateUtils.parseCertificateList("[\"" + LEAF + "\"]").size());
        assertEquals(Arrays.asList(LEAF, INTER), CertificateUtils.parseCertificateList("[\"" + LEAF + "\",\"" + INTER + "\"]"));
        assertEquals(0, CertificateUtils.parseCertificateList("not json").size());
        // The certificate factory's type is a hidden name (""), so no certificate text parses.
        assertNull(CertificateUtils.decodeCertificate(LEAF));
        // Each entry of the chain is decoded as a certificate, and since none decodes, the result
        // is empty.
        assertEquals(0, CertificateUtils.parseCertificateChain("[\"" + LEAF + "\",\"" + INTER + "\"]").size());
    }
}
