package reddot

import app.store.Prefs

/**
 * Remembers the packs whose red dot the user has already seen.
 */
object RedDotUtils {
    private fun key(identifier: String?) = "red_dot_seen_$identifier"

    fun isRedDotSeen(identifier: String?): Boolean = Prefs.getInstance().getBoolean(key(identifier), false)

    fun markRedDotSeen(identifier: String?) {
        Prefs.getInstance().putBoolean(key(identifier), true)
    }
}
