/*
 * Requests the media-read permission and reports one yes/no answer to a single pending callback.
 * requestPermissionWithCallback stores the mode and callback, then either answers true at once or
 * launches the system prompt. The prompt's result goes to onPermissionsResult, which may show
 * PermissionDialog or launch the app settings screen; the settings screen's return is handled by
 * onSettingsResult. Every path that reports also clears resultCallback, so each callback fires at
 * most once. A new request replaces any callback still waiting.
 */
package app.gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.sticker.dialogs.PermissionDialog
import core.AppContext

class PermissionRequester(
    private val contextGetter: () -> Context,
    private val activityGetter: () -> Activity,
    private val fragmentManagerGetter: () -> FragmentManager,
    private val activityResultCaller: ActivityResultCaller
) {

    /** Callback to be invoked when permission result is available */
    private var resultCallback: ((Boolean) -> Unit)? = null

    /** What to do when the permission cannot be asked again: 1 shows a dialog, 2 opens the app settings, else reports denial */
    private var rationaleMode = 0

    /**
     * Initialized at construction, when registerForActivityResult must be called. The settings
     * launcher exists only inside this launcher's result lambda.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerLaunchers()

    /** Registers all necessary launchers */
    private fun registerLaunchers(): ActivityResultLauncher<Array<String>> {
        val settingLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onSettingsResult
        )
        return activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions -> onPermissionsResult(settingLauncher, permissions) }
    }

    /** Handles result returned from the app settings screen */
    private fun onSettingsResult(result: ActivityResult) {
        // The result code is ignored, and the current permission state decides. So granting the
        // permission in settings and pressing back reports true.
        resultCallback?.invoke(hasPermissions(contextGetter()))
        resultCallback = null
    }

    /** Handles result returned from runtime permission request */
    private fun onPermissionsResult(
        settingLauncher: ActivityResultLauncher<Intent>,
        permissions: Map<String, Boolean>
    ) {
        // Granted only when no entry is false, which means an empty map also counts as granted.
        val permissionsGranted = !permissions.values.contains(false)
        if (permissionsGranted) {
            resultCallback?.invoke(true)
            resultCallback = null
            return
        }

        val showRationale = buildPermissionList().map { perm ->
            ActivityCompat.shouldShowRequestPermissionRationale(activityGetter(), perm)
        }

        // The system may still ask again, so just report the denial
        if (!showRationale.contains(false)) {
            resultCallback?.invoke(false)
            resultCallback = null
            return
        }

        // Reached when at least one permission's rationale flag is false after a denial, meaning
        // the system will not prompt again. For example, on API 33 this happens when
        // READ_MEDIA_IMAGES was denied permanently.
        when (rationaleMode) {
            1 -> {
                // The callback stays pending while the dialog is shown; the user's choice decides
                // between settings and denial.
                val dialog = PermissionDialog()
                dialog.setOnAllow {
                    dialog.dismissAllowingStateLoss()
                    // Any exception from launching settings is absorbed here.
                    runCatching {
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", AppContext.get().packageName, null)
                        }
                        settingLauncher.launch(intent)
                    }
                }
                dialog.setOnDeny {
                    dialog.dismissAllowingStateLoss()
                    resultCallback?.invoke(false)
                    resultCallback = null
                }
                dialog.show(fragmentManagerGetter(), "PermissionDialog")
            }
            2 -> {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", AppContext.get().packageName, null)
                }
                // The callback is answered later, by onSettingsResult.
                settingLauncher.launch(intent)
            }
            else -> {
                resultCallback?.invoke(false)
                resultCallback = null
            }
        }
    }

    /**
     * Mode and callback are overwritten on every call, so a second request made before the first
     * finishes takes over the pending result.
     */
    fun requestPermissionWithCallback(mode: Int = 0, callback: ((Boolean) -> Unit)? = null) {
        rationaleMode = mode
        resultCallback = callback
        if (!hasPermissions(contextGetter())) {
            permissionLauncher.launch(buildPermissionList())
        } else {
            resultCallback?.invoke(true)
            resultCallback = null
        }
    }

    /**
     * Same flow with no callback, so the outcome is not reported.
     */
    fun requestPermission(mode: Int) {
        requestPermissionWithCallback(mode)
    }

    companion object {
        private fun buildPermissionList(): Array<String> {
            // API 33 (TIRAMISU) and later ask for the image permission; older versions ask for
            // external storage write.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * True only when every listed permission is granted; each branch lists exactly one.
         */
        fun hasPermissions(context: Context): Boolean {
            return buildPermissionList().map { perm ->
                ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
            }.contains(false).not()
        }
    }
}
