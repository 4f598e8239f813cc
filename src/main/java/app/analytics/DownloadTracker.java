/*
 * Logs a click event named with "_Download_Click" appended, carrying the portal as its only
 * parameter.
 */
package app.analytics;

import android.content.Context;

public class DownloadTracker {
    public static void track(Context context, String event, String portal) {
        EventLogger.logWithParams(context, event, new PortalParams().setPortal(portal), "Download", "Click");
    }
}
