package app.log;

import logging.Logger;

/**
 * Tag-less logging of values, and soft assertions that log a failed check with its stack instead
 * of stopping the app.
 */
public class Log2 {

    private static final String TAG = "Log2";

    public static void log(Object value) {
        Logger.d(TAG, String.valueOf(value));
    }

    public static void debug(Object value) {
        Logger.d(TAG, String.valueOf(value));
    }

    public static void warn(Object value) {
        Logger.w(TAG, String.valueOf(value));
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            Logger.e(TAG, message, new IllegalStateException(message));
        }
    }

    public static void assertNotNull(Object value) {
        assertTrue(value != null, "value must not be null");
    }
}
