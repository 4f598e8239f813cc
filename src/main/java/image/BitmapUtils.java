package image;

import app.store.Prefs;

/**
 * Counts the main screen's launches (init, once per creation), which the guides read.
 */
public class BitmapUtils {
    private static final String KEY = "main_launch_count";

    public static void init() {
        Prefs.getInstance().increment(KEY);
    }

    public static int getCount() {
        return Prefs.getInstance().getCounter(KEY);
    }
}
