package startup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import logging.Logger;

/**
 * Start-up work the splash runs in the background: fetching and activating the remote config, so
 * the values ConfigLoader reads are current on a later launch.
 */
public class StartupTasks {
    public static void run() {
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } catch (Exception e) {
            Logger.e("StartupTasks", "remote config fetch", e);
        }
    }
}
