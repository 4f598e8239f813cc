/*
 * Static front over android.util.Log: each method writes one line to logcat under the caller's tag
 * at verbose, debug, info, warn, error or wtf level, and several names lead to the same level and
 * form. Object messages pass through String.valueOf, so a null message prints as "null"; the
 * Throwable forms add the stack trace.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every call goes to logcat under the given tag.
 */
public class Logger {
    /**
     * Debug level; any non-null object is logged by its toString.
     */
    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * When the argument's static type is Throwable, Java picks this overload over e(String,
     * Object), so the throwable's text becomes the message and its stack trace follows.
     */
    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Logs at assert priority through Log.wtf, the level for conditions that should never happen.
     */
    public static void critical(String tag, String msg) {
        Log.wtf(tag, msg);
    }

    public static void critical(String tag, String msg, Throwable t) {
        Log.wtf(tag, msg, t);
    }

    /**
     * Formats with String.format in the default locale before logging; a pattern that doesn't
     * match the arguments throws IllegalFormatException instead of logging.
     */
    public static void format(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
