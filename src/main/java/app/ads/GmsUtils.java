/*
 * Reads the Google Play services availability status, turns it into the library's readable error
 * string, and logs that string as the "state" parameter of a "GMS" analytics event tagged
 * "Available".
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import app.analytics.EventLogger;

public class GmsUtils {
    public static void logGmsAvailability(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isGooglePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context);
        String msg = googleApiAvailability.getErrorString(isGooglePlayServicesAvailable);
        EventLogger.logWithParams(context, "GMS", EventLogger.newParamsBuilder()
                .put("state", msg)
                .build(), "Available");
    }
}
