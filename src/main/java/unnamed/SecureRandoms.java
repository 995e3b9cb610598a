/*
 * Produces random bytes from the platform SecureRandom, using getInstanceStrong on API 26+ and a
 * named algorithm below that. createSecureRandom wraps that source in a BouncyCastle AES-256 CTR
 * DRBG. If building the DRBG fails, it returns the bare platform instance, or null if none was
 * obtained. nextSecureBytes reads the platform source directly unless useFallback is set.
 * generateRandomString Base64-encodes the bytes it returns.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandom;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class SecureRandoms {
	public static boolean useFallback;
	/**
	 * Cleared after the first general failure, so later failures of that kind are not logged.
	 */
	public static boolean logFailureOnce = true;

	public static SecureRandom createSecureRandom() {
		String tag = StringDecoder._se_v1("").intern();
		CryptoLogger.log(tag, StringDecoder._se_v1("").intern());

		SecureRandom secureRandom = null;

		try {
			// If getInstance throws, secureRandom stays null and is returned as null.
			secureRandom = (Build.VERSION.SDK_INT >= 26) ? SecureRandom.getInstanceStrong() : SecureRandom.getInstance(StringDecoder._se_v1("").intern());

			BlockCipher cipher = new AESEngine();

			// The builder uses 32 platform bytes as the DRBG nonce and requires 384 bits of
			// entropy from the same source.
			byte[] seed = new byte[32];
			secureRandom.nextBytes(seed);

			SP800SecureRandom ctrPrng = new SP800SecureRandomBuilder(secureRandom, true)
					.setEntropyBitsRequired(384)
					.buildCTR(cipher, 256, seed, false);

			return ctrPrng;
		} catch (NoSuchAlgorithmException e) {
			CryptoLogger.logError(tag, StringDecoder._se_v1("").intern());
		} catch (Throwable t) {
			if (logFailureOnce) {
				CryptoLogger.logError(tag, StringDecoder._se_v1("").intern() + t.getMessage() + StringDecoder._se_v1("").intern());
				logFailureOnce = false;
			}
		}
		return secureRandom;
	}

	public static byte[] generateRandomBytes(int length) {
		SecureRandom secureRandom = createSecureRandom();
		// A null source yields an empty array whatever length was asked.
		if (secureRandom == null) {
			return new byte[0];
		}
		byte[] randomBytes = new byte[length];
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	public static byte[] nextSecureBytes(final int length) {
		if (useFallback) {
			return generateRandomBytes(length);
		}
		byte[] randomBytes = new byte[length];

		try {
			SecureRandom secureRandom = (Build.VERSION.SDK_INT >= 26) ? SecureRandom.getInstanceStrong() : SecureRandom.getInstance(StringDecoder._se_v1("").intern());
			secureRandom.nextBytes(randomBytes);
		} catch (NoSuchAlgorithmException e) {
			Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			// On algorithm failure the result is empty, so callers must check its length rather
			// than assume it equals length.
			randomBytes = new byte[0];
		}

		return randomBytes;
	}

	public static String generateRandomString(final int length) {
		// length counts input bytes, not output characters.
		return Base64Encoder.encode(nextSecureBytes(length));
	}
}
