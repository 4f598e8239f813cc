/*
 * Writes to logcat under one tag: log and debug make the same debug entry, and every assert method
 * ends in the two-argument assertTrue.
 */
package app.log;

import android.util.Log;

/**
 * Debug logging of values, and checks that log a broken expectation instead of throwing.
 */
public class DebugLog {
    private static final String TAG = "Log2";

    public static void log(Object value) {
        Log.d(TAG, String.valueOf(value));
    }

    public static void debug(Object value) {
        Log.d(TAG, String.valueOf(value));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            // The exception is passed only so that the entry carries the caller's stack trace.
            Log.e(TAG, message, new IllegalStateException(message));
        }
    }

    public static void assertNotNull(Object value) {
        assertTrue(value != null, "value is null");
    }
}
