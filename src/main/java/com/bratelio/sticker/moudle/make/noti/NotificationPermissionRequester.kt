/*
 * Decides whether to show an in-app prompt asking the user to turn on notifications on Android 13
 * and later, and handles what happens when the user accepts. Two entry points for the add flow
 * (one for a Fragment host, one for an activity host) and one for the main screen each follow the
 * same steps. Each reads config from FenteVioHelper.loadConfig(), applies a lifetime cap, a
 * per-day cap and a minimum gap kept in Prefs, then shows a dialog and records that it was shown.
 * When the user taps enable, the dialog either launches the system POST_NOTIFICATIONS request
 * through a launcher registered at construction, or opens the app's notification settings and
 * watches lifecycle resumes to see when notifications come on. The shared pendingSettingsReturn
 * flag stops a second settings observer being registered while one is waiting, and every outcome
 * is logged through logPageEvent under "Noti".
 */
package com.bratelio.sticker.moudle.make.noti

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.extensions.logPageEvent
import core.AppContext
import app.sticker.ActivityFlags
import app.fentevio.FenteVioHelper
import app.store.Prefs

/**
 * portal is the label sent with every add-flow event and passed to NotiEnableDialog; the main flow
 * ignores it and always uses "Main". The ActivityResultCaller is used only during construction, to
 * register the two launchers.
 */
class NotificationPermissionRequester(
    activityResultCaller: ActivityResultCaller,
    val portal: String
) {
    /**
     * Becomes true once a settings-return observer has been registered, or in the main flow on any
     * tap that takes the settings path. It goes back to false only when an observer sees
     * notifications enabled on resume. All three entry points share it, so a pending return in one
     * flow also blocks observer registration in the others.
     */
    private var pendingSettingsReturn = false

    /**
     * registerForActivityResult must run before the caller reaches STARTED, which is why both
     * launchers are built in property initializers. This object must therefore be constructed
     * while its host is being created. The result logs only Allow or Deny, under portal "Main".
     */
    private val mainPermissionLauncher: ActivityResultLauncher<String> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            onMainPermissionResult(granted)
        }

    /**
     * A separate launcher for the add flow, so its result is logged with this instance's portal
     * rather than "Main".
     */
    private val addPermissionLauncher: ActivityResultLauncher<String> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            onAddPermissionResult(granted)
        }

    /**
     * Builds the event arguments as an array and spreads them, which gives the same call as
     * onMainPermissionResult: ("Noti", {portal}, "Permission", "Allow" or "Deny").
     */
    private fun onAddPermissionResult(granted: Boolean) {
        val cols = hashMapOf<String, String>("portal" to portal)
        val evt = arrayOf(
            "Permission", if (granted) {
                "Allow"
            } else {
                "Deny"
            }
        )
        logPageEvent("Noti", cols, *evt)
    }

    private fun onMainPermissionResult(granted: Boolean) {
        val map = hashMapOf<String, String>("portal" to "Main")
        logPageEvent("Noti", map, "Permission", if (granted) "Allow" else "Deny")
    }

    /**
     * Shows the add-flow prompt in the fragment's child fragment manager when the limits allow it.
     * It returns false on every path, including after the dialog is shown. Any Throwable raised
     * along the way is swallowed, which also gives false.
     */
    fun checkAndShowCustomAlertInAdd(fragment: Fragment): Boolean {
        try {
            // Only Android 13+ has the runtime notification permission, and the prompt is skipped
            // when notifications are already enabled.
            if (isAndroid13OrLater() && !areNotificationsEnabled()) {
                val config = FenteVioHelper.loadConfig()
                if (config != null) {
                    val add = config.add
                    if (add != null) {
                        // 检查计数限制
                        val alertCount = Prefs.getInstance().getInt("notification_permission_add_alert_count", 0)
                        // maxCount is a lifetime cap. The total counter is never cleared in this
                        // class, so once it reaches maxCount the add prompt stops for good.
                        if (alertCount >= add.maxCount) {
                            return false
                        }
                        // 检查时间限制
                        val lastAlertTime =
                            Prefs.getInstance().getLong("notification_permission_add_alert_time", -1L)
                        // The default of -1 means no showing has been recorded, or the record was
                        // cleared on an earlier day, so the daily and gap checks are skipped.
                        if (lastAlertTime > 0) {
                            val isToday = DateUtils.isToday(lastAlertTime)
                            if (isToday) {
                                // On the same day, count caps showings per day and duration is the
                                // minimum gap in milliseconds. For example, with duration 3600000
                                // and the last showing 1800000 ms ago, 1800000 < 3600000, so
                                // nothing is shown.
                                if (Prefs.getInstance()
                                        .getInt(
                                            "notification_permission_add_alert_today_count",
                                            0
                                        ) >= add.count
                                ) {
                                    return false
                                }
                                val timeSinceLastShow =
                                    System.currentTimeMillis() - lastAlertTime
                                if (timeSinceLastShow < add.duration) {
                                    return false
                                }
                            } else {
                                // The last showing was on an earlier day, so that day's time and
                                // counter are dropped. The counter then restarts from the
                                // increment below, which gives a fresh daily allowance.
                                Prefs.getInstance()
                                    .remove("notification_permission_add_alert_time")
                                Prefs.getInstance()
                                    .remove("notification_permission_add_alert_today_count")
                            }
                        }

                        val TAG = "notification_add_alert"
                        // Any dialog left under the same tag is removed synchronously first, so
                        // show() below does not add a second one. Allowing state loss keeps this
                        // from throwing after the host has saved its state.
                        fragment.childFragmentManager.findFragmentByTag(TAG)?.let {
                            fragment.childFragmentManager.beginTransaction()
                                .remove(it)
                                .commitNowAllowingStateLoss()
                        }
                        // A null style falls back to 0.
                        val dialog = NotiEnableDialog.create(
                            portal,
                            add.style ?: 0
                        )
                        // shouldShowRequestPermissionRationale decides the branch. When it is true
                        // the system request is launched; when it is false the user is sent to the
                        // app's notification settings instead.
                        dialog.setEnableCallback {
                            // requset permission

                            // 如果系统还会弹出权限请求
                            if (fragment.shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                                // Logs "Show" before launching the system request; the user's
                                // answer arrives in onAddPermissionResult.
                                logPageEvent(
                                    "Noti",
                                    hashMapOf<String, String>("portal" to portal),
                                    "Permission",
                                    "Show"
                                )
                                addPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                // 不再显示权限说明时，要主动去设置手动设置
                                if (!pendingSettingsReturn) {
                                    // The observer runs on every resume of the fragment, including
                                    // the catch-up call if the fragment is already resumed. It
                                    // acts only once notifications are enabled: it then removes
                                    // itself, clears the flag and logs Enable Succ. Returning from
                                    // settings with notifications still off leaves it waiting.
                                    fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                                        override fun onResume(owner: LifecycleOwner) {
                                            if (areNotificationsEnabled()) {
                                                fragment.lifecycle.removeObserver(this)
                                                pendingSettingsReturn = false
                                                logPageEvent(
                                                    "Noti",
                                                    hashMapOf<String, String>("portal" to portal),
                                                    "Enable",
                                                    "Succ"
                                                )
                                            }
                                        }
                                    })

                                    // Set after registration, so later taps reuse the pending
                                    // observer instead of adding another, while still opening
                                    // settings each time.
                                    pendingSettingsReturn = true
                                }
                                openNotificationSettings(fragment.requireActivity())
                            }
                        }
                        // The showing is recorded right after show() is called, whether or not the
                        // user taps enable, so the time, the daily counter and the total counter
                        // move together.
                        dialog.show(fragment.childFragmentManager, TAG)
                        Prefs.getInstance().putLong(
                            "notification_permission_add_alert_time",
                            System.currentTimeMillis()
                        )
                        Prefs.getInstance().increment("notification_permission_add_alert_today_count")
                        Prefs.getInstance().increment("notification_permission_add_alert_count")
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // The only exit after a successful show, and it still returns false.
        return false
    }

    /**
     * Uses the same checks, Prefs keys and callback as the Fragment overload, but the dialog goes
     * into the activity's supportFragmentManager and the rationale check and lifecycle observer
     * use the activity. Showings from either add overload share the same counters, and this
     * overload also returns false on every path.
     */
    fun checkAndShowCustomAlertInAdd(activity: FragmentActivity): Boolean {
        try {
            if (isAndroid13OrLater() && !areNotificationsEnabled()) {
                val config = FenteVioHelper.loadConfig()
                if (config != null) {
                    val add = config.add
                    if (add != null) {
                        // 检查计数限制
                        val alertCount = Prefs.getInstance().getInt("notification_permission_add_alert_count", 0)
                        if (alertCount >= add.maxCount) {
                            return false
                        }
                        // 检查时间限制
                        val lastAlertTime =
                            Prefs.getInstance().getLong("notification_permission_add_alert_time", -1L)
                        if (lastAlertTime > 0) {
                            val isToday = DateUtils.isToday(lastAlertTime)
                            if (isToday) {
                                if (Prefs.getInstance()
                                        .getInt(
                                            "notification_permission_add_alert_today_count",
                                            0
                                        ) >= add.count
                                ) {
                                    return false
                                }
                                val timeSinceLastShow =
                                    System.currentTimeMillis() - lastAlertTime
                                if (timeSinceLastShow < add.duration) {
                                    return false
                                }
                            } else {
                                Prefs.getInstance()
                                    .remove("notification_permission_add_alert_time")
                                Prefs.getInstance()
                                    .remove("notification_permission_add_alert_today_count")
                            }
                        }

                        val TAG = "notification_add_alert"
                        activity.supportFragmentManager.findFragmentByTag(TAG)?.let {
                            activity.supportFragmentManager.beginTransaction()
                                .remove(it)
                                .commitNowAllowingStateLoss()
                        }
                        val dialog = NotiEnableDialog.create(
                            portal,
                            add.style ?: 0
                        )
                        dialog.setEnableCallback {
                            // requset permission

                            // 如果系统还会弹出权限请求
                            if (activity.shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                                logPageEvent(
                                    "Noti",
                                    hashMapOf<String, String>("portal" to portal),
                                    "Permission",
                                    "Show"
                                )
                                addPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                // 不再显示权限说明时，要主动去设置手动设置
                                if (!pendingSettingsReturn) {
                                    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                                        override fun onResume(owner: LifecycleOwner) {
                                            if (areNotificationsEnabled()) {
                                                activity.lifecycle.removeObserver(this)
                                                pendingSettingsReturn = false
                                                logPageEvent(
                                                    "Noti",
                                                    hashMapOf<String, String>("portal" to portal),
                                                    "Enable",
                                                    "Succ"
                                                )
                                            }
                                        }
                                    })

                                    pendingSettingsReturn = true
                                }
                                openNotificationSettings(activity)
                            }
                        }
                        dialog.show(activity.supportFragmentManager, TAG)
                        Prefs.getInstance().putLong(
                            "notification_permission_add_alert_time",
                            System.currentTimeMillis()
                        )
                        Prefs.getInstance().increment("notification_permission_add_alert_today_count")
                        Prefs.getInstance().increment("notification_permission_add_alert_count")
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return false
    }

    /**
     * The main-screen prompt. Unlike the add flow, it returns true when the dialog was shown, and
     * it uses its own Prefs keys and the main section of the config.
     */
    fun checkAndShowCustomAlertInMain(fragmentActivity: FragmentActivity): Boolean {
        try {
            // The AppContext marker is checked here and written immediately after, before any
            // config or limit check. Once it is stored, later calls skip the main prompt even if
            // this call ends without showing anything. The prompt is also skipped when
            // ActivityFlags.isFirstIn() returns true.
            if (isAndroid13OrLater() && AppContext.getValue("notification_permission_main") == null && !ActivityFlags.isFirstIn() && !areNotificationsEnabled()) {
                AppContext.putValue(
                    "notification_permission_main",
                    true
                )
                val config = FenteVioHelper.loadConfig()
                if (config != null) {
                    val main = config.main
                    if (main != null) {
                        // 检查计数限制
                        val alertCount = Prefs.getInstance().getInt("notification_permission_main_alert_count", 0)
                        if (alertCount >= main.maxCount) {
                            return false
                        }
                        // 检查时间限制
                        val lastAlertTime =
                            Prefs.getInstance().getLong("notification_permission_main_alert_time", -1L)
                        if (lastAlertTime > 0) {
                            val isToday = DateUtils.isToday(lastAlertTime)
                            if (isToday) {
                                if (Prefs.getInstance()
                                        .getInt(
                                            "notification_permission_main_alert_today_count",
                                            0
                                        ) >= main.count
                                ) {
                                    return false
                                }
                                val timeSinceLastShow =
                                    System.currentTimeMillis() - lastAlertTime
                                if (timeSinceLastShow < main.duration) {
                                    return false
                                }
                            } else {
                                Prefs.getInstance()
                                    .remove("notification_permission_main_alert_time")
                                Prefs.getInstance()
                                    .remove("notification_permission_main_alert_today_count")
                            }
                        }
                        // These checks run only after the rate-limit checks have passed and, on a
                        // new day, cleared the stale daily keys. The Prefs flag must be true, and
                        // a finishing activity is not given a dialog.
                        if (!isFlashRequestEnabled()) {
                            return false
                        }
                        if (fragmentActivity.isFinishing) {
                            return false
                        }

                        val TAG = "NotificationPermissionAlert"
                        fragmentActivity.supportFragmentManager.findFragmentByTag(TAG)?.let {
                            fragmentActivity.supportFragmentManager.beginTransaction()
                                .remove(it)
                                .commitNowAllowingStateLoss()
                        }
                        // Uses NotiStyledDialog with the fixed portal "Main" instead of this
                        // instance's portal.
                        val dialog = NotiStyledDialog.create(
                            "Main",
                            main.style ?: 0
                        )
                        dialog.setEnableCallback {
                            // 如果系统还会弹出权限请求
                            if (fragmentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                                logPageEvent(
                                    "Noti",
                                    hashMapOf<String, String>("portal" to "Main"),
                                    "Permission",
                                    "Show"
                                )
                                mainPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                // 不再显示权限说明时，要主动去设置手动设置
                                if (!pendingSettingsReturn) {
                                    // Unlike the add flow, settings are opened only on the tap
                                    // that registers the observer. While pendingSettingsReturn
                                    // stays true, later taps on the settings path open nothing.
                                    val observer = object : DefaultLifecycleObserver {
                                        override fun onResume(owner: LifecycleOwner) {
                                            if (areNotificationsEnabled()) {
                                                fragmentActivity.lifecycle.removeObserver(this)
                                                pendingSettingsReturn = false
                                                logPageEvent(
                                                    "Noti",
                                                    hashMapOf<String, String>("portal" to "Main"),
                                                    "Enable",
                                                    "Succ"
                                                )
                                            }
                                        }
                                    }
                                    fragmentActivity.lifecycle.addObserver(observer)
                                    openNotificationSettings(fragmentActivity)
                                }
                                // Set on every settings-path tap, outside the registration branch.
                                pendingSettingsReturn = true
                            }
                        }
                        // The showing is recorded as in the add flow, and then true tells the
                        // caller that the dialog was shown.
                        dialog.show(fragmentActivity.supportFragmentManager, TAG)
                        Prefs.getInstance().putLong(
                            "notification_permission_main_alert_time",
                            System.currentTimeMillis()
                        )
                        Prefs.getInstance().increment("notification_permission_main_alert_today_count")
                        Prefs.getInstance().increment("notification_permission_main_alert_count")
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Reached when any condition is not met or a Throwable was swallowed.
        return false
    }


    companion object {
        /**
         * Uses the application context from AppContext, so it can be called without an activity.
         */
        fun areNotificationsEnabled(): Boolean {
            val notificationManagerCompat = NotificationManagerCompat.from(
                AppContext.getContext()
            )
            return notificationManagerCompat.areNotificationsEnabled()
        }

        /**
         * Opens the system notification settings page for this package, which
         * ACTION_APP_NOTIFICATION_SETTINGS picks through EXTRA_APP_PACKAGE. Any failure, such as
         * no activity handling the intent, is swallowed, so callers cannot tell whether settings
         * actually opened.
         */
        fun openNotificationSettings(activity: Activity) {
            try {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    AppContext.getContext().packageName
                )
                activity.startActivity(intent)
            } catch (throwable: Throwable) {
            }
        }

        /**
         * The main flow shows its dialog only when this Prefs flag reads true.
         */
        fun isFlashRequestEnabled(): Boolean {
            return Prefs.getInstance().getBoolean("flash_notif_request_permission")
        }

        /**
         * API level 33 is Android 13, where POST_NOTIFICATIONS became a runtime permission.
         */
        fun isAndroid13OrLater(): Boolean {
            return Build.VERSION.SDK_INT >= 33
        }
    }
}
