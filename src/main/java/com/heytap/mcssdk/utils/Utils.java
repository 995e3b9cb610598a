package com.heytap.mcssdk.utils;

/** Number helpers. */
public class Utils {
    /** The int in text, or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
