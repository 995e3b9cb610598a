/*
 * Hashes a string with MessageDigest and passes the digest bytes to Base64Encoder.encode,
 * accepting only algorithm names listed in SUPPORTED_ALGORITHMS. Each failure, whether empty
 * input, an empty or unlisted algorithm, an unknown charset or an unavailable algorithm, is logged
 * through CryptoLogger under one fixed tag instead of being thrown.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {
    public static final String DEFAULT_ALGORITHM;
    public static final String[] SUPPORTED_ALGORITHMS;

    static {
        // Serves only as the log tag in the CryptoLogger calls; hashWithDefault takes its
        // algorithm from a separate StringDecoder string.
        DEFAULT_ALGORITHM = "SHA";
        SUPPORTED_ALGORITHMS = new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
        };
    }

    public static String hashWithDefault(String input) {
        // Passes a fixed StringDecoder name, so it returns an empty string unless that name is in
        // SUPPORTED_ALGORITHMS.
        return hash(input, StringDecoder._se_v1("").intern());
    }

    // Returns the encoded digest of the input, or an empty string on any failure.
    public static String hash(String input, String algorithm) {
        // TextUtils.isEmpty treats null and zero length alike, so a null input is logged rather
        // than thrown.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(algorithm)) {
            CryptoLogger.error(DEFAULT_ALGORITHM, StringDecoder._se_v1("").intern());
            return "";
        } else if (!isSupportedAlgorithm(algorithm)) {
            CryptoLogger.error(DEFAULT_ALGORITHM, StringDecoder._se_v1("").intern());
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                // The input is encoded with a named charset; an unknown name lands in the
                // UnsupportedEncodingException branch.
                digest.update(input.getBytes(StringDecoder._se_v1("").intern()));
                return Base64Encoder.encode(digest.digest());
            } catch (UnsupportedEncodingException e) {
                CryptoLogger.error(DEFAULT_ALGORITHM, StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                CryptoLogger.error(DEFAULT_ALGORITHM, StringDecoder._se_v1("").intern());
            }
            return "";
        }
    }

    public static boolean isSupportedAlgorithm(String algorithm) {
        for (String supportedAlgorithm : SUPPORTED_ALGORITHMS) {
            // An exact, case-sensitive match, so a lowercase spelling of a listed name is rejected
            // even though MessageDigest itself accepts names in any case.
            if (supportedAlgorithm.equals(algorithm)) {
                return true;
            }
        }
        return false;
    }
}
