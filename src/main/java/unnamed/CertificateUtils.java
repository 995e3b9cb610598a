/*
 * Static helpers that turn encoded certificates into X509Certificate objects and then check them.
 * parseCertificateList splits a JSON array into Base64 strings, which parseCertificates decodes
 * through decodeCertificate and parseCertificate. isValidChain checks that a signer certificate is
 * valid now and that the signatures run along such a list, and it uses isCaChain to require CA
 * status on every entry after the first. verifySignature checks raw data against a certificate's
 * key, and matchesSubjectField compares one subject DN field that extractField pulls out. No state
 * is kept, and failures are logged through VerifierLogger and reported as null, an empty list or
 * false.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

    /**
     * Searches an upper-cased copy of text for fieldName followed by a fixed suffix string;
     * fieldName itself is not upper-cased. When nothing matches, the result is null.
     */
    public static String extractField(String text, String fieldName) {
        String search = fieldName + H77eed220._se_v1("").intern();
        int startIndex = text.toUpperCase(Locale.getDefault()).indexOf(search);

        if (startIndex == -1) {
            return null;
        }

        // The value ends at the next occurrence of a second fixed string, searched in the original
        // text from the match start; when there is none, the value runs to the end of text.
        int endIndex = text.indexOf(H77eed220._se_v1("").intern(), startIndex);
        // Moves past the field name and one more character before the value is cut out.
        startIndex += fieldName.length() + 1;

        return endIndex != -1 ? text.substring(startIndex, endIndex) : text.substring(startIndex);
    }

    /**
     * Reads one certificate from a fixed asset path of the app. It returns null and logs a warning
     * when the asset is missing, cannot be read or does not parse.
     */
    public static X509Certificate loadCertificateFromAssets(final Context context) {
        InputStream inputStream = null;
        X509Certificate certificate;

        // Both log strings are built before the try so that the finally block can use the
        // close-error message.
        String certificateCloseError = H77eed220._se_v1("").intern();
        String certificateTag = H77eed220._se_v1("").intern();

        try {
            Resources resources = context.getResources();
            AssetManager assets = resources.getAssets();
            inputStream = assets.open(H77eed220._se_v1("").intern());
            CertificateFactory factory = CertificateFactory.getInstance(H77eed220._se_v1("").intern());
            certificate = (X509Certificate) factory.generateCertificate(inputStream);
        } catch (Resources.NotFoundException e) {
            certificate = null;
            VerifierLogger.INSTANCE.warn(certificateTag, H77eed220._se_v1("").intern());
        } catch (IOException e) {
            certificate = null;
            VerifierLogger.INSTANCE.warn(certificateTag, H77eed220._se_v1("").intern());
        } catch (CertificateException e) {
            certificate = null;
            VerifierLogger.INSTANCE.warn(certificateTag, H77eed220._se_v1("").intern());
        } finally {
            // A stream that was opened is closed on every path; a failure to close is only logged
            // and does not change the returned certificate.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VerifierLogger.INSTANCE.warn(certificateTag, certificateCloseError);
                }
            }
        }

        return certificate;
    }

    public static X509Certificate decodeCertificate(String encodedCert) {
        // Null or empty text returns null without decoding; otherwise the decoded bytes go to
        // parseCertificate, which returns null for null or empty bytes.
        if (!TextUtils.isEmpty(encodedCert)) {
            byte[] data = Base64Decoder.decode(encodedCert);
            return parseCertificate(data);
        }

        return null;
    }

    /**
     * Null or zero-length input gives null. A parsed certificate that is not an X509Certificate
     * also gives null, and so does a CertificateException, which is logged with its message.
     */
    public static X509Certificate parseCertificate(byte[] certData) {
        if (certData == null || certData.length == 0) {
            return null;
        }

        try {
            CertificateFactory factory = CertificateFactory.getInstance(H77eed220._se_v1("").intern());
            InputStream inputStream = new ByteArrayInputStream(certData);
            Certificate certificate = factory.generateCertificate(inputStream);

            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
        } catch (CertificateException e) {
            VerifierLogger.INSTANCE.warn(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * Returns true only when the signature over data verifies with the certificate's public key,
     * using the algorithm named by certificate.getSigAlgName(). A null argument or an empty
     * signature returns false before any crypto work. Algorithm, key or signature errors are
     * logged and give false, and an empty data array is still verified.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] data, byte[] signature) {
        String logTag = H77eed220._se_v1("").intern();

        if (certificate == null || data == null || signature == null || signature.length == 0) {
            VerifierLogger.INSTANCE.debug(logTag, H77eed220._se_v1("").intern());
            return false;
        }

        boolean verified = false;

        try {
            Signature sig = Signature.getInstance(certificate.getSigAlgName());
            sig.initVerify(certificate.getPublicKey());
            sig.update(data);
            verified = sig.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            VerifierLogger.INSTANCE.error(logTag, H77eed220._se_v1("").intern(), e);
        }

        return verified;
    }

    /**
     * Shorthand for matchesSubjectField with a fixed field name; matchesSubjectAttribute below
     * works the same way with a different fixed name.
     */
    public static boolean matchesSubjectValue(X509Certificate certificate, String value) {
        return matchesSubjectField(certificate, H77eed220._se_v1("").intern(), value);
    }

    public static boolean matchesSubjectAttribute(X509Certificate certificate, String value) {
        return matchesSubjectField(certificate, H77eed220._se_v1("").intern(), value);
    }

    /**
     * Reads the subject DN string, extracts the value of fieldName with extractField and requires
     * a case-sensitive exact match. A missing field yields null, which never equals the non-empty
     * fieldValue, so the result is false.
     */
    public static boolean matchesSubjectField(X509Certificate certificate, String fieldName, String fieldValue) {
        if (certificate != null && !TextUtils.isEmpty(fieldName) && !TextUtils.isEmpty(fieldValue)) {
            String subjectDN = certificate.getSubjectDN().getName();

            return fieldValue.equals(extractField(subjectDN, fieldName));
        }

        return false;
    }

    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        // getBasicConstraints returns -1 for a certificate that is not a CA, so such a certificate
        // fails before the key usage is read.
        int basicConstraints = certificate.getBasicConstraints();
        if (basicConstraints == -1) {
            return false;
        }

        boolean[] keyUsage = certificate.getKeyUsage();

        // Index 5 is the keyCertSign bit; a certificate without key usage has none.
        return keyUsage != null && keyUsage[5];
    }

    /**
     * Index 0 is skipped, so the first entry need not be a CA, and a list with zero or one entries
     * returns true. The list itself must not be null.
     */
    public static boolean isCaChain(List<X509Certificate> certificates) {
        for (int i = 1; i < certificates.size(); i++) {
            X509Certificate certificate = certificates.get(i);

            if (!isCaCertificate(certificate)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false for a null or empty list, a null signer, a signer that is not valid now, any
     * link that fails verification or validity, or a CA check that fails.
     */
    public static boolean isValidChain(X509Certificate signerCertificate, List<X509Certificate> certificates) {
        if (certificates == null || certificates.size() == 0) {
            return false;
        }

        String logTag = H77eed220._se_v1("").intern();

        if (signerCertificate == null) {
            VerifierLogger.INSTANCE.warn(logTag, H77eed220._se_v1("").intern());
            return false;
        }

        try {
            // The signer is checked against the current time, and an expired or not-yet-valid
            // signer is rejected with a logged message.
            signerCertificate.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            VerifierLogger.INSTANCE.warn(logTag, H77eed220._se_v1("").intern() + e.getMessage());
            return false;
        }

        // Each entry, from the last one back, is verified against the key of the one checked before it.
        PublicKey signerPublicKey = signerCertificate.getPublicKey();
        // For a list [A, B, C], C is verified with the signer's key, B with C's key and A with B's
        // key, and each must also be valid now. A null entry returns false without a log entry.
        for (int index = certificates.size() - 1; index >= 0; --index) {
            X509Certificate certificate = certificates.get(index);
            if (certificate == null) return false;

            try {
                certificate.verify(signerPublicKey);
                certificate.checkValidity();
                signerPublicKey = certificate.getPublicKey();
            } catch (CertificateException
                    | NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchProviderException
                    | SignatureException e) {
                VerifierLogger.INSTANCE.warn(logTag, H77eed220._se_v1("").intern() + e.getMessage());
                return false;
            }
        }

        // Correct signatures alone are not enough: every entry after index 0 must also pass
        // isCaCertificate.
        return isCaChain(certificates);
    }

    public static List<X509Certificate> parseCertificateChain(String certificateList) {
        // A JSON error or an array with at most one entry becomes an empty list here, which
        // parseCertificates turns into an empty result.
        List<String> encodedCerts = parseCertificateList(certificateList);
        return parseCertificates(encodedCerts);
    }

    public static List<String> parseCertificateList(String certificateList) {
        try {
            final JSONArray certListJson = new JSONArray(certificateList);

            // An array with zero or one entries is treated as no chain: a one-element array
            // returns an empty list, while a two-element array returns both strings in order.
            if (certListJson.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> certList = new ArrayList<>(certListJson.length());
            for (int i = 0; i < certListJson.length(); i++) {
                String certBase64 = certListJson.getString(i);
                certList.add(certBase64);
            }

            return certList;
        } catch (JSONException e) {
            // Malformed JSON is logged with its message and also gives an empty list.
            VerifierLogger.INSTANCE
                    .warn(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + e.getMessage());
        }

        return Collections.emptyList();
    }

    public static List<X509Certificate> parseCertificates(List<String> encodedCerts) {
        String logTag = H77eed220._se_v1("").intern();

        // Null input returns a new mutable empty list rather than null.
        if (encodedCerts == null) {
            VerifierLogger.INSTANCE.debug(logTag, H77eed220._se_v1("").intern());
            return new ArrayList<>();
        }

        List<X509Certificate> parsedCerts = new ArrayList<>(encodedCerts.size());
        for (String certBase64 : encodedCerts) {
            X509Certificate certificate = decodeCertificate(certBase64);

            // Entries that cannot be decoded are logged and dropped, so the result can be shorter
            // than encodedCerts and its indices may no longer match the input.
            if (certificate != null) {
                parsedCerts.add(certificate);
            } else {
                VerifierLogger.INSTANCE.warn(logTag, H77eed220._se_v1("").intern());
            }
        }

        return parsedCerts;
    }
}
