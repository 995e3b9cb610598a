/*
 * Builds random ids from digits and ASCII letters with one shared SecureRandom.
 */
package com.xiaomi.push;

import java.security.SecureRandom;

/** Random ids. */
public class RandomIdGenerator {
    /**
     * 62 characters, about 5.95 bits per position, so a 16-character id holds about 95 random
     * bits.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random id of the given length. */
    public static String generate(int length) {
        StringBuilder id = new StringBuilder(length);
        // Length 0 gives an empty string; a negative length throws from the StringBuilder
        // constructor.
        for (int i = 0; i < length; i++) {
            id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return id.toString();
    }
}
