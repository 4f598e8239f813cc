/*
 * Stores the app version and time in Prefs when toast type 0 or 2 is shown, and decides whether a
 * toast type should show. Type 2 always shows, type 1 shows while write-storage permission is
 * missing, and type 0 shows after a time gap that comes from ConfigLoader.
 */
package app.ads;

import android.util.Pair;

import app.config.ConfigLoader;
import app.store.Prefs;

public class ToastHelper {

    public static void recordToastShown(int type, int appVersion) {
        // Only types 0 and 2 are recorded; any other type stores nothing.
        if (type == 0) {
            Prefs.getInstance().put("s_toast_join_a", appVersion);
            Prefs.getInstance().put("s_toast_join_t", System.currentTimeMillis());
        } else if (type == 2) {
            Prefs.getInstance().put("s_toast_subscription_a", appVersion);
            Prefs.getInstance().put("s_toast_subscription_t", System.currentTimeMillis());
        }
    }

    public static boolean shouldShowToast(int type) {
        switch (type) {
            case 2:
                return true;
            case 1:
                return !PermissionHelper.hasWriteStoragePermission();
            case 0:
                int version = Prefs.getInstance().getInt("s_toast_join_a", 0);
                long time = Prefs.getInstance().getLong("s_toast_join_t", 0);
                // With no record, time is 0, so interval is the current epoch time and exceeds any
                // configured gap smaller than that.
                long interval = System.currentTimeMillis() - time;
                Pair<Long, Long> pair = ConfigLoader.getInstance().getJoinToastInterval();
                // never shown before: use the second interval, else the first
                return version == 0 ?
                        interval > pair.second :
                        interval > pair.first;
            default:
                return false;
        }
    }

}
