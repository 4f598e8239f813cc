/*
 * Sends analytics events to EventTracker. Each public log method puts its work in a Task handed to
 * ThreadUtils.execute, and every one except reportPageOpen ends in logInternal. logInternal
 * appends the name parts to the event name, can make the event once-only through Prefs, and sends
 * it with or without parameters. Separate helpers turn durations and counts into short text
 * buckets and build parameter maps. The methods after the divider are other names for the earlier
 * calls.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import app.store.Prefs;
import task.Task;
import tracking.EventTracker;

import app.util2.ThreadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.extensions.PageAnalyticsKtKt;
import core.AppContext;

public class EventLogger {
    /**
     * Returns a new mutable map on each call, holding just this one pair.
     */
    public static HashMap<String, String> singleMap(String param, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(param, value);
        return params;
    }

    /**
     * Takes a duration in milliseconds. Under 20 seconds it gives the exact second, and above that
     * it gives wider ranges: 18,500 ms becomes 19 and "=19s", while 19,000 ms becomes 20 and
     * "<25s".
     */
    public static String fineDurationBucket(long duration) {
        // Integer division drops the fraction and the +1 makes the count start at 1: 0 ms and 999
        // ms both give 1, and 3,000 ms gives 4.
        int durationSeconds = (int) (duration / 1000) + 1;
        if (durationSeconds < 20) {
            return "=" + durationSeconds + "s";
        }
        if (durationSeconds < 25) {
            return "<25s";
        }
        if (durationSeconds < 35) {
            return "<35s";
        }
        if (durationSeconds < 50) {
            return "<50s";
        }
        return ">>50s";
    }

    /**
     * Each label is an exclusive upper bound on the seconds worked out as above. For example,
     * 4,200 ms gives 5, which is not below 5, so the result is "<10s".
     */
    public static String coarseDurationBucket(long duration) {
        int durationSeconds = (int) (duration / 1000) + 1;
        if (durationSeconds < 3) {
            return "<3s";
        }
        if (durationSeconds < 5) {
            return "<5s";
        }
        if (durationSeconds < 10) {
            return "<10s";
        }
        if (durationSeconds < 20) {
            return "<20s";
        }
        if (durationSeconds < 30) {
            return "<30s";
        }
        if (durationSeconds < 60) {
            return "<1min";
        }
        if (durationSeconds < 120) {
            return "<2min";
        }
        if (durationSeconds < 300) {
            return "<5min";
        }
        return ">>5min";
    }


    /**
     * Matches coarseDurationBucket up to five minutes, then adds 10, 15 and 20 minute ranges. For
     * example, 700,000 ms gives 701 seconds and "<15min".
     */
    public static String minuteDurationBucket(long duration) {
        int durationSeconds = (int) (duration / 1000) + 1;
        if (durationSeconds < 3) {
            return "<3s";
        }
        if (durationSeconds < 5) {
            return "<5s";
        }
        if (durationSeconds < 10) {
            return "<10s";
        }
        if (durationSeconds < 20) {
            return "<20s";
        }
        if (durationSeconds < 30) {
            return "<30s";
        }
        if (durationSeconds < 60) {
            return "<1min";
        }
        if (durationSeconds < 120) {
            return "<2min";
        }
        if (durationSeconds < 300) {
            return "<5min";
        }
        if (durationSeconds < 600) {
            return "<10min";
        }
        if (durationSeconds < 900) {
            return "<15min";
        }
        if (durationSeconds < 1200) {
            return "<20min";
        }

        return ">>20min";
    }

    /**
     * Counts below 10, negatives included, are shown exactly with "="; -3 gives "=-3". Larger
     * counts fall into ranges, so 150 gives "<200".
     */
    public static String countBucket(int count) {
        if (count < 10) {
            return "=" + count;
        }
        if (count < 20) {
            return "<20";
        }
        if (count < 30) {
            return "<30";
        }
        if (count < 50) {
            return "<50";
        }
        if (count < 100) {
            return "<100";
        }
        if (count < 200) {
            return "<200";
        }
        if (count < 300) {
            return "<300";
        }
        if (count < 500) {
            return "<500";
        }
        if (count < 1000) {
            return "<1000";
        }
        if (count < 3000) {
            return "<3000";
        }
        if (count < 6000) {
            return "<6000";
        }
        if (count < 10000) {
            return "<10000";
        }
        if (count < 20000) {
            return "<20000";
        }

        return ">>20000";
    }

    /**
     * The work runs on a background task, and any exception is only printed. The extra nameParts
     * strings are joined onto the event name with underscores. For example, "dl" with "Download"
     * and "Click" becomes "dl_Download_Click".
     */
    public static void logInternal(final Context context, final String event, final HashMap<String, String> params, final long duration, final String... nameParts) {
        Task task = new Task() {
            @Override
            public void run() {
                try {
                    // Because this check runs inside the task, a null context logs nothing and
                    // raises no error.
                    if (context == null) {
                        return;
                    }

                    String fullEvent = event;

                    // A null array or an empty one leaves the event name unchanged.
                    if (nameParts != null && nameParts.length > 0) {
                        StringBuilder builder = new StringBuilder(fullEvent);
                        for (String param : nameParts) {
                            // A null element is written as the text "null" by StringBuilder.
                            builder.append("_").append(param);
                        }
                        fullEvent = builder.toString();
                    }

                    // a non-negative duration logs the event only once while it is remembered in prefs
                    if (duration >= 0) {
                        // The once-only check uses the combined name, so different nameParts values
                        // are counted separately.
                        boolean isSentBefore = Prefs.getInstance().contains(fullEvent);
                        if (isSentBefore) {
                            return;
                        }

                        // The event is marked before it is sent. If tracking then throws, the key
                        // stays in Prefs and the event is never tried again.
                        Prefs.getInstance().put(fullEvent, duration, true);
                    }

                    // A null or empty map goes to the plain track call, so callers that pass an
                    // empty LinkedHashMap send no parameters.
                    if (params != null && params.size() > 0) {
                        EventTracker.trackWithParams(context, fullEvent, params);
                    } else {
                        EventTracker.track(context, fullEvent);
                    }
                } catch (Exception e) {
                    // Exceptions stop here and nothing reaches the caller.
                    e.printStackTrace();
                }
            }
        };

        ThreadUtils.execute(task, 0);
    }

    /**
     * The task calls logInternal, which schedules a task of its own. A HashMap the caller passes
     * is read later, on that task, so changes the caller makes to it after this call can show up
     * in the event that is sent.
     */
    public static void logWithParams(final Context context, final String event, final Map<String, String> params, final String... nameParts) {
        Task task = new Task() {
            @Override
            public void run() {
                // The duration of -1 skips the once-only check, so every call is logged. Callers
                // pass any map; a HashMap is passed on as it is.
                logInternal(context, event, params == null || params instanceof HashMap ? (HashMap<String, String>) params : new HashMap<>(params), -1, nameParts);
            }
        };

        ThreadUtils.execute(task, 0);
    }

    /**
     * The trailing strings are name parts, not parameters. For example, logEvent(ctx, "share",
     * "Pack", "Open") sends "share_Pack_Open" with no parameters on every call.
     */
    public static void logEvent(final Context context, final String event, final String... params) {
        Task task = new Task() {
            @Override
            public void run() {
                logWithParams(context, event, new LinkedHashMap<>(), params);
            }
        };

        ThreadUtils.execute(task, 0);
    }

    /**
     * Sends no parameters. A duration of zero or more makes the event once-only and stores that
     * duration under the full event name in Prefs; a negative one logs every call.
     */
    public static void logWithDuration(final Context context, final String event, final long duration, final String... params) {
        Task task = new Task() {
            @Override
            public void run() {
                logInternal(context, event, new LinkedHashMap<>(), duration, params);
            }
        };

        ThreadUtils.execute(task, 0);
    }

    /**
     * Passes everything to logInternal unchanged, through one more task.
     */
    public static void logWithParamsAndDuration(final Context context, final String event, final HashMap<String, String> params, final long duration, final String... nameParts) {
        Task task = new Task() {
            @Override
            public void run() {
                logInternal(context, event, params, duration, nameParts);
            }
        };

        ThreadUtils.execute(task, 0);
    }

    public static ParamsBuilder newParamsBuilder() {
        return new ParamsBuilder();
    }

    /**
     * LinkedHashMap keeps keys in the order they were first put. Putting an existing key again
     * replaces its value but keeps its place.
     */
    public static class ParamsBuilder {
        HashMap<String, String> params = new LinkedHashMap<>();

        /**
         * A builder that has entries hands out its own map, so later put calls on the builder
         * change a map already returned. An empty builder returns a fresh map instead.
         */
        public HashMap<String, String> build() {
            if (params.size() > 0) {
                return params;
            }

            return new LinkedHashMap<>();
        }

        public ParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }
    }


    // ---- the other names callers use for the calls above

    public static ParamsBuilder params() {
        return newParamsBuilder();
    }

    public static ParamsBuilder newParams() {
        return newParamsBuilder();
    }

    public static HashMap<String, String> params(String param, String value) {
        return singleMap(param, value);
    }

    public static HashMap<String, String> buildParams(String param, String value) {
        return singleMap(param, value);
    }

    /**
     * Both formatDuration and formatTime use the coarse buckets, not the fine or minute ones.
     */
    public static String formatDuration(long duration) {
        return coarseDurationBucket(duration);
    }

    public static String formatTime(long duration) {
        return coarseDurationBucket(duration);
    }

    public static void logEvent(final Context context, final String event, final HashMap<String, String> params, final String... nameParts) {
        logWithParams(context, event, params, nameParts);
    }

    /**
     * This overload and the other context-free ones use AppContext.getContext(); if that is null,
     * logInternal drops the event.
     */
    public static void logEvent(final String event, final String... params) {
        logEvent(AppContext.getContext(), event, params);
    }

    public static void log(final Context context, final String event, final String... params) {
        logEvent(context, event, params);
    }

    public static void log(final Context context, final String event, final HashMap<String, String> params, final String... nameParts) {
        logWithParams(context, event, params, nameParts);
    }

    public static void log(final String event, final String... params) {
        logEvent(AppContext.getContext(), event, params);
    }

    public static void logPageActions(final String event, final String... params) {
        logEvent(AppContext.getContext(), event, params);
    }

    public static void logEventWithParams(final Context context, final String event, final HashMap<String, String> params, final String... nameParts) {
        logWithParams(context, event, params, nameParts);
    }

    /**
     * Copies the map at once, on the caller's thread, so later changes by the caller don't reach
     * the event. A null map throws NullPointerException from the HashMap constructor.
     */
    public static void logEventWithParams(final String event, final Map<String, String> params, final String... nameParts) {
        logWithParams(AppContext.getContext(), event, new HashMap<>(params), nameParts);
    }

    /**
     * Passes the map straight through; nothing checks that a portal key is present.
     */
    public static void logWithPortalParams(final Context context, final String event, final HashMap<String, String> params, final String... nameParts) {
        logWithParams(context, event, params, nameParts);
    }

    /**
     * Unlike the log methods, this calls PageAnalyticsKtKt directly on the caller's thread, with
     * no Task.
     */
    public static void reportPageOpen(final Activity activity, final String page) {
        PageAnalyticsKtKt.reportPageOpen(activity, page);
    }
}
