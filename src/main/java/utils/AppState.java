package utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the app's background WhatsApp work is already running, so that a second start of the
 * service does not run it twice.
 */
public class AppState {
    private static final AtomicBoolean busy = new AtomicBoolean(false);

    public static boolean isBusy() {
        return busy.get();
    }

    public static boolean setBusy(boolean value) {
        return busy.getAndSet(value);
    }
}
