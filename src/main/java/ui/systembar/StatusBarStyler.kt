package ui.systembar

import androidx.compose.ui.graphics.Color

/**
 * Sets the status bar from a packed color, with a transform the implementation can apply for light
 * content.
 */
interface StatusBarStyler {
    fun applyStatusBarColor(
        color: Long,
        lightContent: Boolean,
        transformColorForLightContent: (Color) -> Color,
    )
}
