/*
 * Saves one object into a Bundle under a single private key and reads it back, so each save
 * replaces the value stored before it.
 */
package app.savedstate

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class StateRestoreHelper {
    companion object {
        fun saveState(savedStateBundle: Bundle?, target: Any?) {
            savedStateBundle ?: return
            // Serializable is checked first, so an object that is also Parcelable goes through
            // putSerializable, and any other type stores nothing.
            when (target) {
                is Serializable -> savedStateBundle.putSerializable(RESTORE_SAVETSTATE_KEY, target)
                is Parcelable -> savedStateBundle.putParcelable(RESTORE_SAVETSTATE_KEY, target)
                else -> {}
            }
        }

        fun restoreState(savedStateBundle: Bundle?): Any? {
            return savedStateBundle?.get(RESTORE_SAVETSTATE_KEY)
        }

        private const val RESTORE_SAVETSTATE_KEY = "restore_save_key"
    }
}
