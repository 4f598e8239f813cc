package util;

import android.os.Build;

/**
 * Whether the storage-permission step before a pack download is skipped. From Android 10 on the
 * app writes only to its own storage, and a write-storage request is refused outright from
 * Android 13 on, so the step is skipped there.
 */
public class LoginConfig {

    public static boolean isLoginDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
