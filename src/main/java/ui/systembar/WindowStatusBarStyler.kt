/*
 * Applies status bar color and icon appearance to the window of the Activity that hosts a view.
 * The constructor unwraps the view's context down to that Activity and throws
 * IllegalArgumentException when no window is found.
 */
package ui.systembar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

class WindowStatusBarStyler(view: View) : StatusBarStyler {
    private val window = view.context.findWindow()
        ?: throw IllegalArgumentException("The Compose View must be hosted in an Activity with a Window!")
    private val insetsController = WindowInsetsControllerCompat(window, view)

    override fun applyStatusBarColor(
        color: Long,
        lightContent: Boolean,
        transformColorForLightContent: (Color) -> Color
    ) {
        setLightStatusBars(lightContent)

        // Because setLightStatusBars has just run, the transform applies only when light content
        // was requested and the controller still reports non-light status bars; otherwise the
        // color is used unchanged.
        window.statusBarColor = Color(
            if (lightContent && !insetsController.isAppearanceLightStatusBars) {
                transformColorForLightContent(Color(color.toULong())).value.toLong()
            } else {
                color
            }.toULong()
        ).toArgb()
    }

    fun setLightStatusBars(enabled: Boolean) {
        insetsController.isAppearanceLightStatusBars = enabled
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity, and returns null for any other
     * context.
     */
    private tailrec fun Context.findWindow(): Window? = when (this) {
        is Activity -> window
        is ContextWrapper -> baseContext.findWindow()
        else -> null
    }
}
