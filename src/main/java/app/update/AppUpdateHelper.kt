/*
 * Reads a remote update config and picks the entry whose filter pattern matches the app's install
 * time. The entry's type selects one of three paths: 2 starts a Play flexible update, 1 a Play
 * immediate update, and 3 a blocking dialog that opens a URL. The flexible path throttles itself
 * with counters and a timestamp kept in Prefs under keys that embed the install time. It also uses
 * an in-memory flag that skips the check that follows a launch. Each entry point wraps its
 * synchronous work in runCatching, so setup failures are logged and the caller gets nothing back.
 */
package app.update

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.update.AppUpdateConfig
import java.util.regex.Pattern
import app.config.ConfigLoader
import app.sticker.ActivityFlags
import app.store.Prefs
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import core.AppContext
import logging.Logger

object AppUpdateHelper {
    /**
     * Compiles deviceFilter as a regex and reports whether it occurs anywhere in the install
     * time's toString form. find matches a substring, so a pattern 12 matches text such as 5123.
     * An invalid pattern throws, and getUpdateConfig turns that into null.
     */
    private fun matchesDeviceFilter(deviceFilter: String): Boolean {
        val sourceString = ConfigLoader.instance.appInstallTime.toString()
        val compiledPattern = Pattern.compile(deviceFilter)
        val matcher = compiledPattern.matcher(sourceString)
        return matcher.find()
    }

    /**
     * Returns the first list entry whose version field, used as a regex, matches the install time.
     * A JSON null (through !!), bad JSON, an empty list, no matching entry, or an invalid pattern
     * reached before a match all throw, and runCatching returns null. Entries after the first
     * match are never compiled.
     */
    fun getUpdateConfig(): AppUpdateConfig? {
        return runCatching {
            val value = ConfigLoader.instance.getConfigValue("app_update_config")
            val type = Types.newParameterizedType(List::class.java, AppUpdateConfig::class.java)
            val adapter = Moshi.Builder().build().adapter<List<AppUpdateConfig>>(type)
            adapter.fromJson(value)!!.first { matchesDeviceFilter(it.version) }
        }.getOrNull()
    }

    /**
     * Runs the gates in order. Each early return leaves the whole function, because runCatching's
     * lambda is inline. root must stay attached while the download runs: the downloaded snackbar
     * is anchored to it, and its detach removes the install listener.
     */
    fun startFlexibleUpdateCheck(
        root: View,
        activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        runCatching {
            // A previous launch set this flag. This call only clears it and stops, so exactly one
            // check after a launched flow is skipped.
            val previousShow = AppContext.getFlag("app_update:flexible_dialog_showing") as? Boolean
            if (previousShow != null && previousShow) {
                AppContext.removeFlag("app_update:flexible_dialog_showing")
                return
            }
            val config = getUpdateConfig()
            if (config == null || config.type != 2) return
            Logger.info("AppUpdateHelper", "startFlexibleUpdateCheck: ")
            val installTime = ConfigLoader.instance.appInstallTime
            val prefs = Prefs.store()
            val allShowCount = prefs.getInt("app_update:${installTime}:flexible_show_count", 0)
            // A null limit means no cap, since the stored count can never reach Int.MAX_VALUE.
            // With limit 3 and a count of 3, the check ends here.
            if (allShowCount >= (config.limit ?: Int.MAX_VALUE)) return
            // The key embeds ActivityFlags.getActiveDay(), so each active day keeps its own
            // counter under the same install time.
            val daysShowCount =
                prefs.getInt("app_update:${installTime}:day_${ActivityFlags.getActiveDay()}:flexible_show_count")
            Logger.info(
                "AppUpdateHelper",
                "startFlexibleUpdateCheck: day: $daysShowCount:${config.dayCount}"
            )
            if (daysShowCount >= (config.dayCount ?: Int.MAX_VALUE)) return
            val lastShowTime = prefs.getLong("app_update:${installTime}:flexible_last_show_time", -1L)
            val durationMills = config.duration
            // A first show (stored -1) or a null duration always passes. With a duration of
            // 86400000 and a last show 3600000 ms ago, 3600000 >= 86400000 is false and the check
            // ends.
            val isMoreThanDuration =
                if (lastShowTime == -1L || durationMills == null) true else System.currentTimeMillis() - lastShowTime >= durationMills
            if (!isMoreThanDuration) return
            val instance = createAppUpdateManager()
            val task = instance.appUpdateInfo
            Logger.info("AppUpdateHelper", "startFlexibleUpdateCheck: fetch info")
            // This runs asynchronously after the function has returned. Exceptions inside it are
            // not caught by the surrounding runCatching.
            task.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.FLEXIBLE
                    )
                ) {
                    Logger.info("AppUpdateHelper", "startFlexibleUpdateCheck: ${appUpdateInfo.availableVersionCode()}")
                    // Logs download progress. On DOWNLOADED it shows an indefinite snackbar whose
                    // Reload action calls completeUpdate on the same manager, which installs the
                    // downloaded update.
                    val listener = InstallStateUpdatedListener { installStatus ->
                        when (installStatus.installStatus()) {
                            InstallStatus.DOWNLOADING -> {
                                Logger.info(
                                    "AppUpdateHelper",
                                    "startFlexibleUpdateCheck: InstallStatus.DOWNLOADING:${installStatus.bytesDownloaded()}:${installStatus.totalBytesToDownload()}"
                                )
                            }
                            InstallStatus.DOWNLOADED -> {
                                Logger.info("AppUpdateHelper", "startFlexibleUpdateCheck: InstallStatus.DOWNLOADED")
                                val snackbar = Snackbar.make(root, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
                                snackbar.setAction("Reload") {
                                    logPageActions("AppVersion", "Reload", "Click")
                                    instance.completeUpdate()
                                }
                                snackbar.setActionTextColor(ContextCompat.getColor(AppContext.context, R.color.colorAccent))
                                snackbar.show()
                            }
                            InstallStatus.FAILED -> {
                                Logger.info("AppUpdateHelper", "startFlexibleUpdateCheck: InstallStatus.FAILED")
                            }
                            else -> {

                            }
                        }
                    }
                    instance.registerListener(listener)
                    // On root's first detach, the install listener is unregistered and this attach
                    // listener removes itself, so the callback does not outlive the view.
                    root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            instance.unregisterListener(listener)
                            v.removeOnAttachStateChangeListener(this)
                        }
                    })
                    // A timestamp is stored only when a duration exists. With a null duration the
                    // key is removed, which matches the always-pass rule of the duration gate.
                    if (durationMills == null) {
                        prefs.remove("app_update:${installTime}:flexible_last_show_time")
                    } else {
                        prefs.putTimed(
                            "app_update:${installTime}:flexible_last_show_time",
                            durationMills,
                            System.currentTimeMillis()
                        )
                    }
                    // Both counters rise before the flow starts, so a flow the user declines still
                    // counts toward the limit and the daily cap.
                    prefs.increment("app_update:${installTime}:flexible_show_count")
                    prefs.increment("app_update:${installTime}:day_${ActivityFlags.getActiveDay()}:flexible_show_count")
                    logPageEvent("AppVersion", mapOf("portal" to "Flexible"), "Dialog", "Show")
                    // The flag check at the top of the next call consumes this flag.
                    AppContext.setFlag("app_update:flexible_dialog_showing", true)
                    instance.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    )
                }
            }
        }.onFailure {
            Logger.error("AppUpdateHelper", "startFlexibleUpdateCheck: ", it)
        }
    }

    /**
     * Type 1 path with no throttling and no flag. Every call that finds an available, allowed
     * immediate update launches the flow again.
     */
    fun startImmediateUpdateCheck(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {
        runCatching {
            val config = getUpdateConfig()
            if (config == null || config.type != 1) return
            Logger.info("AppUpdateHelper", "startImmediateUpdateCheck: fetch info")
            val appUpdateManager = createAppUpdateManager()
            val task = appUpdateManager.appUpdateInfo
            task.addOnSuccessListener { appUpdateInfo ->
                val updateAvailability = appUpdateInfo.updateAvailability()
                val updateTypeAvailable = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                Logger.info(
                    "AppUpdateHelper", "startImmediateUpdateCheck: " +
                            "result" +
                            "$updateAvailability" +
                            ":$updateTypeAvailable"
                )
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && updateTypeAvailable) {
                    logPageEvent("AppVersion", mapOf("portal" to "Immediate"), "Dialog", "Show")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
        }.onFailure {
            Logger.error("AppUpdateHelper", "startImmediateUpdateCheck: ", it)
        }
    }

    /**
     * Creates a fresh manager for each check. The flexible path uses one instance for the
     * listener, the flow and completeUpdate.
     */
    private fun createAppUpdateManager(): AppUpdateManager {
        return AppUpdateManagerFactory.create(AppContext.context)
    }

    /**
     * Type 3 path. It needs a non-blank url, and it does nothing for other config types or a null
     * config.
     */
    fun showForceUpdateDialog(activity: FragmentActivity) {
        // Exceptions here are logged and discarded.
        runCatching {
            val config = getUpdateConfig()
            val url = config?.url
            if (config != null && config.type == 3 && url != null && url.isNotBlank()) {
                val oldFragment = activity.getSupportFragmentManager()
                    .findFragmentByTag("AppUpdateForceDialogFragment")
                if (oldFragment != null) {
                    // Removes a dialog still present under the same tag, so repeated calls leave
                    // one dialog. The remove and show transactions are queued in order, so the old
                    // dialog goes before the new one is added.
                    activity.getSupportFragmentManager().commit {
                        remove(oldFragment)
                    }
                }
                AppUpdateDialogFragment.newInstance()
                    .also { fragment ->
                        fragment.setOnDismiss {
                            logPageEvent("AppVersion", mapOf("portal" to "Force"), "Update", "Click")
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).let {
                                activity.startActivity(it)
                            }
                        }
                        fragment.show(activity.getSupportFragmentManager(), "AppUpdateForceDialogFragment")
                        logPageEvent("AppVersion", mapOf("portal" to "Force"), "Dialog", "Show")
                    }
            }
        }.onFailure {
            Logger.error("AppUpdateHelper", "showForceUpdateDialog: ", it)
        }
    }
}
