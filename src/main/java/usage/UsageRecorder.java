package usage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per feature name, how often it was used and when it was first and last used.
 */
public class UsageRecorder {

    private static final String PREFS = "usage_recorder";

    public static synchronized void record(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit()
                .putLong(name + ":count", prefs.getLong(name + ":count", 0L) + 1)
                .putLong(name + ":last", now);
        if (!prefs.contains(name + ":first")) {
            editor.putLong(name + ":first", now);
        }
        editor.apply();
    }
}
