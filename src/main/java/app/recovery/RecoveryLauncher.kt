package app.recovery

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the recovery app: its launcher activity when it is installed, else (when toMarket) its
 * store page.
 */
object RecoveryLauncher {
    fun launchRecovery(context: Context, packageName: String, toMarket: Boolean): Boolean {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        val intent = launch ?: if (toMarket) {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        } else {
            return false
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
