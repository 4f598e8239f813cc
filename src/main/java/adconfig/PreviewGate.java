package adconfig;

import app.store.Prefs;

/**
 * Holds back what the ads would cover. While closed (during the splash) ads on leaving are not
 * offered; a page whose opening an ad is covering stays pending until the ad is gone.
 */
public class PreviewGate {
    private static volatile boolean open = true;
    private static volatile boolean pending;

    public static void close() {
        open = false;
    }

    /**
     * pid is the placement whose ad opened the gate.
     */
    public static void open(String pid) {
        open = true;
    }

    public static boolean isEnabled() {
        return open;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }

    public static void setShowing(boolean adShowing) {
        setPending(adShowing);
    }

    public static void setOpened(boolean opened) {
        setPending(opened);
    }

    /**
     * Counts one show of the ad under key.
     */
    public static void record(String key) {
        Prefs.getInstance().increment(key);
    }
}
