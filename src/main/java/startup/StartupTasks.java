package startup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.util2.EventDispatcher;
import event.AppEvent;
import logging.Logger;

/**
 * Start-up work the splash runs in the background: fetching and activating the remote config, so
 * the values ConfigLoader reads are current on a later launch, then the user sync that waits for it.
 */
public class StartupTasks {
    public static void run() {
        try {
            // Once the config result is in, the user is synced (UserManager's event 200003).
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task ->
                    EventDispatcher.getInstance().post(new AppEvent(200003, String.valueOf(false))));
        } catch (Exception e) {
            Logger.e("StartupTasks", "remote config fetch", e);
        }
    }
}
