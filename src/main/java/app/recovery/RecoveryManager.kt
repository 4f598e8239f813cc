/*
 * Holds process-wide style settings, as resource ids that RecoveryDialogFragment reads, and
 * decides whether to show that dialog. showRecoveryIfNeeded reads the "diversion_app" string,
 * parses it into a RecoveryInfo, and shows the dialog at most once per process, and only while a
 * stored per-version show count is below the info's coldShowLimit. dialogFragment keeps the
 * instance last shown, and the fragment's onDismiss sets it back to null.
 */
package app.recovery

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.libs.recovery.R
import app.debug.RemoteConfigGate
import app.store.Prefs

object RecoveryManager {

    var iconRes = R.drawable.m
    var titleColor = R.color.a
    var titleSize = R.dimen.c
    var titleFont = R.font.a
    var bodyFont = R.font.b
    var messageColor = R.color.a
    var messageSize = R.dimen.a
    var backgroundRes = R.drawable.l
    var buttonBackground = R.drawable.k
        /**
         * The setter is private, so outside code changes this through setButtonBackground, which
         * returns the object so calls can be chained.
         */
        private set(value) {
            field = value
        }

    fun setButtonBackground(value: Int): RecoveryManager {
        buttonBackground = value
        return this
    }

    var buttonFont = R.font.a
    var buttonSize = R.dimen.b
    var buttonColor = R.color.b

    var dialogFragment: RecoveryDialogFragment? = null
    /**
     * An in-memory flag, so it is false again only in a new process; once set, later calls return
     * true only if a dialog is already attached.
     */
    private var coldShown = false

    fun showRecoveryIfNeeded(
        activity: FragmentActivity, firebaseConfig: FirebaseRemoteConfig?, callback: RecoveryCallback?
    ): Boolean {
        val config = firebaseConfig ?: FirebaseRemoteConfig.getInstance()
        val value = try {
            // A null cached value just gives "" and returns false below; only a throw falls back
            // to the remote config, whose own failure also yields "".
            RemoteConfigGate.getCachedString("diversion_app") ?: ""
        } catch (t: Throwable) {
            try { config.getString("diversion_app") } catch (e: Exception) { e.printStackTrace(); "" }
        }
        if (TextUtils.isEmpty(value)) {
            return false
        }

        val recovery = RecoveryInfo.parse(value) ?: return false

        // When the activity already holds this dialog, for example one rebuilt after rotation, the
        // method returns true without counting or showing another.
        val fragments = activity.supportFragmentManager.fragments.filterIsInstance<RecoveryDialogFragment>()
        if (fragments.isNotEmpty()) {
            return true
        }

        // The key includes the version, so a new version starts again from 0; with version 3 and
        // limit 2, stored counts 0 and 1 show the dialog and 2 does not.
        if (!coldShown && Prefs.instance.getInt(
                "lib_recovery_v${recovery.version}_cold_show_count", 0
            ) < recovery.coldShowLimit
        ) {
            coldShown = true
            Prefs.instance.increment("lib_recovery_v${recovery.version}_cold_show_count")
            // A dialog from an earlier call that is still showing is dismissed first, so only one
            // stays on screen.
            val isShowed = dialogFragment?.dialog?.isShowing == true
            if (isShowed) {
                dialogFragment?.dismissAllowingStateLoss()
                dialogFragment = null
                Log.d("ReManager", "detached")
            }

            dialogFragment = RecoveryDialogFragment.newInstance(recovery, callback)
            dialogFragment?.show(activity.supportFragmentManager, "Recovery")
            return true
        }
        return false
    }

    fun showRecovery(
        activity: FragmentActivity,
        callback: RecoveryCallback?
    ): Boolean {
        // Passing null makes the check use FirebaseRemoteConfig.getInstance() for its fallback
        // lookup.
        return showRecoveryIfNeeded(activity, null, callback)
    }
}
