/*
 * Null-tolerant string helpers for logging and for defaults.
 */
package common;

import logging.Logger2;

/**
 * Small string helpers.
 */
public final class StrUtils {

    private StrUtils() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Logger2.info("StrUtils", String.valueOf(message));
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
