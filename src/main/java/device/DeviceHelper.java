package device;

import android.os.Build;

import core.AppContext;

/**
 * Tells whether the app's windows draw under the status bar: Android 15 lays every window out
 * edge to edge for apps that target it, so the content needs the bar's height as top padding.
 */
public class DeviceHelper {
    public static boolean isTransparentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && AppContext.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean needsStatusBarPadding() {
        return isTransparentStatusBar();
    }
}
