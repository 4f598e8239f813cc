/*
 * Logs analytics events in two ways: the Context overloads send straight to Firebase Analytics,
 * and the page overloads pass a page name and action words to EventLogger with the app-wide
 * context from AppContext.
 */
package tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventLogger;
import core.AppContext;

/**
 * Sends analytics events to Firebase Analytics.
 */
public class EventTracker {
    public static void track(Context context, String event) {
        // A null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    public static void trackWithParams(Context context, String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // Each value is stored as a string under its key; params must not be null.
        for (Map.Entry<String, String> e : params.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /**
     * A page's actions, logged as one event named page_action1_action2...
     */
    public static void track(String page, String... actions) {
        EventLogger.logEvent(AppContext.getContext(), page, actions);
    }

    public static void track(String page, Map<String, String> params, String... actions) {
        // The map is copied into a new HashMap before it is handed on.
        EventLogger.logWithParams(AppContext.getContext(), page, new HashMap<>(params), actions);
    }
}
