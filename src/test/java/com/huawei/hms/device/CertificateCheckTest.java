/*
 * Tests CertificateUtils against four certificates read from a PEM resource. They cover verifying
 * a chain from a given root, CA checks on single certificates and ordered lists, signature checks
 * with a leaf's public key, and parsing of a JSON chain list and a Base64 certificate.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateCheckTest {
    /**
     * Base64 signature that the leaf certificate's key must verify over the UTF-8 bytes of "signed
     * data".
     */
    private static final String SIGNATURE =
            "MEQCID5Hey8+d5tmBZJR+PCfXMz75miGzjeyheX8Eo796YlwAiBjvfpatUx9dq9DoOhgwMtAbS+d3LM0sQRZjHGFlUE7eg==";

    /** root, intermediate CA, leaf, and a CA without key usage. */
    private List<X509Certificate> chain() throws Exception {
        // The resource is looked up beside this class's package. try-with-resources closes the
        // stream once it has been parsed.
        try (InputStream in = getClass().getResourceAsStream("chain.pem")) {
            List<X509Certificate> list = new ArrayList<>();
            // generateCertificates returns the PEM blocks in file order, so the indexes are 0
            // root, 1 intermediate, 2 leaf and 3 the CA without key usage.
            for (Object c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                list.add((X509Certificate) c);
            }
            return list;
        }
    }

    @Test
    public void chainFromRootIsVerified() throws Exception {
        List<X509Certificate> c = chain();
        // subList(1, 3) excludes index 3, so the chain passed is intermediate then leaf.
        assertTrue(CertificateUtils.a(c.get(0), c.subList(1, 3)));
        // signed by another key than the root's
        assertFalse(CertificateUtils.a(c.get(1), c.subList(1, 3)));
        // The leaf on its own is not signed by the root, so the chain fails. An empty list also
        // fails.
        assertFalse(CertificateUtils.a(c.get(0), Arrays.asList(c.get(2))));
        assertFalse(CertificateUtils.a(c.get(0), new ArrayList<X509Certificate>()));
    }

    @Test
    public void everyCertificateButTheLastMustBeCa() throws Exception {
        List<X509Certificate> c = chain();
        assertTrue(CertificateUtils.a(c.get(1)));
        // A leaf certificate is not a CA, so it fails the check that the intermediate passes.
        assertFalse(CertificateUtils.a(c.get(2)));
        // a CA certificate without key usage cannot sign certificates
        assertFalse(CertificateUtils.a(c.get(3)));
        // Order matters: CA then leaf passes, while leaf then CA fails because the leaf sits in a
        // non-last position.
        assertTrue(CertificateUtils.a(Arrays.asList(c.get(1), c.get(2))));
        assertFalse(CertificateUtils.a(Arrays.asList(c.get(2), c.get(1))));
    }

    @Test
    public void signatureIsVerifiedWithTheCertificateKey() throws Exception {
        X509Certificate leaf = chain().get(2);
        byte[] sig = Base64.getDecoder().decode(SIGNATURE);
        assertTrue(CertificateUtils.a(leaf, "signed data".getBytes(StandardCharsets.UTF_8), sig));
        // Changing one character of the data makes the same signature fail.
        assertFalse(CertificateUtils.a(leaf, "signed dat4".getBytes(StandardCharsets.UTF_8), sig));
    }

    @Test
    public void chainListNeedsMoreThanOneEntry() {
        // A one-entry list and text that is not JSON both give an empty result rather than an
        // exception.
        assertTrue(CertificateUtils.c("[\"x\"]").isEmpty());
        assertTrue(CertificateUtils.c("not json").isEmpty());
        // The certificate type is a hidden name (""), so decoding fails and gives null
        assertNull(CertificateUtils.a(Base64.getEncoder().encodeToString(new byte[] {1, 2})));
    }
}
