/*
 * The same check as NetworkChecker's, through the application context and without a catch, so
 * exceptions reach the caller.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import core.AppContext;

/**
 * Whether the device has a network connection now.
 */
public class NetworkStatus {
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // caps is null when no network is active, which gives false.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
