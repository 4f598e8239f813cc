/*
 * Forwards a throwable to Firebase Crashlytics as a recorded exception.
 */
package app.util2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
