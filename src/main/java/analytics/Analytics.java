/*
 * Gives callers several entry points that all log through EventLogger. Calls with parameters go to
 * logWithParams and the rest to logEvent. Some take a Context, while the others take the
 * application context from AppContext. The Map variants copy their parameters into a new HashMap
 * first.
 */
package analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventLogger;
import core.AppContext;

/**
 * Analytics calls under the names these callers use; each goes to EventLogger.
 */
public class Analytics {
    public static EventLogger.ParamsBuilder newParams() {
        return EventLogger.newParamsBuilder();
    }

    public static String formatDuration(long duration) {
        return EventLogger.formatDuration(duration);
    }

    public static void logEvent(Context context, String event, String... actions) {
        EventLogger.logEvent(context, event, actions);
    }

    public static void logEvent(Context context, String event, HashMap<String, String> params, String... actions) {
        EventLogger.logWithParams(context, event, params, actions);
    }

    public static void logEvent(String event, String... actions) {
        // Takes the context from AppContext, so it can be called where no Context is at hand;
        // track and logPageActions do the same.
        EventLogger.logEvent(AppContext.getContext(), event, actions);
    }

    public static void logBasicEvent(Context context, String event, String... actions) {
        EventLogger.logEvent(context, event, actions);
    }

    public static void track(String event, String... actions) {
        EventLogger.logEvent(AppContext.getContext(), event, actions);
    }

    public static void logPageActions(String event, String... actions) {
        EventLogger.logEvent(AppContext.getContext(), event, actions);
    }

    public static void logEventWithParams(Context context, String event, Map<String, String> params, String... actions) {
        // logWithParams takes a HashMap, so any Map is copied into one; the caller's map is not
        // handed on, and a null map makes the copy throw NullPointerException.
        EventLogger.logWithParams(context, event, new HashMap<>(params), actions);
    }

    public static void logEventWithParams(String event, Map<String, String> params, String... actions) {
        EventLogger.logWithParams(AppContext.getContext(), event, new HashMap<>(params), actions);
    }

    public static void logPageEvent(String event, Map<String, String> params, String... actions) {
        EventLogger.logWithParams(AppContext.getContext(), event, new HashMap<>(params), actions);
    }
}
