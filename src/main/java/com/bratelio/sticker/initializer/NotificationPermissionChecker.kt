package com.bratelio.sticker.initializer

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may post notifications (on Android 13+ this includes the runtime permission).
 */
object NotificationPermissionChecker {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
