/*
 * Hands out a deferred deep link at most once per stored timestamp, comparing the timestamp in a
 * dedicated prefs file with the last one consumed, which is kept in app Prefs.
 */
package deeplink2

import android.content.Context
import android.content.SharedPreferences
import core.AppContext
import logging.Logger
import app.store.Prefs

object DeferredDeepLink {
    private const val PREFS_NAME = "google.analytics.deferred.deeplink.prefs"
    private const val KEY_LAST_SHOW_AD_TIMESTAMP = "ddl_last_show_ad_timestamp"
    private val prefs by lazy { AppContext.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }
    private val prefsListener by lazy {
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            onPrefChanged(sharedPreferences, key)
        }
    }
    private val lastShowAdTimestamp get() = Prefs.get().getLong(KEY_LAST_SHOW_AD_TIMESTAMP, 0)

    @JvmStatic
    fun consumeDeferredDeepLink(): String? {
        val lastShowAdTimestamp = lastShowAdTimestamp
        val timestamp: Long = prefs.getLong("timestamp", 0)
        val deeplink: String? = prefs.getString("deeplink", "")
        // Example: consumed 0 and stored 500 returns the link and saves 500; a second call finds
        // 500 < 500 false and returns null until a newer timestamp arrives.
        return if (lastShowAdTimestamp < timestamp) {
            Prefs.get().putLong(KEY_LAST_SHOW_AD_TIMESTAMP, timestamp)
            deeplink
        } else {
            null
        }
    }

    private fun onPrefChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Every changed key is logged; no key triggers further work.
        Logger.log("DeferredDeepLink", "OnSharedPreferenceChangeListener : $key")
        when (key) {
            "deeplink" -> {
                // a changed deep link needs no handling here
            }
        }
    }
}
