package launch

import android.content.Intent
import app.store.Prefs
import logging.Logger

/**
 * Counts the app's launches through the splash and remembers when and from where the last one
 * came (the intent's "portal" extra, or its action).
 */
class LaunchTracker {
    companion object {
        fun onLaunch(intent: Intent?) {
            val source = intent?.getStringExtra("portal") ?: intent?.action ?: "unknown"
            val count = Prefs.getInstance().increment("app_launch_count")
            Prefs.getInstance().put("app_last_launch_time", System.currentTimeMillis())
            Prefs.getInstance().put("app_last_launch_source", source)
            Logger.d("LaunchTracker", "launch #$count from $source")
        }
    }
}
