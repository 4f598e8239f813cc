/*
 * Exposes one lazily created FirebaseAnalytics instance as an extension property on the context
 * holder, built from the default FirebaseApp's application context.
 */
package app.analytics2

import com.google.firebase.FirebaseApp
import util.sdk.ContextHolder as ApplicationHolder
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var analyticsInstance: FirebaseAnalytics? = null
private val lock = Any()

val ApplicationHolder.analytics: FirebaseAnalytics
    get() {
        // Double-checked locking: once the volatile field is set, reads skip the lock.
        if (analyticsInstance == null) {
            synchronized(lock) {
                if (analyticsInstance == null) {
                    analyticsInstance = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
                }
            }
        }
        return analyticsInstance!!
    }
