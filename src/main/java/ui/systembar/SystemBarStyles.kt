/*
 * Supplies a composable that remembers a WindowStatusBarStyler for the hosting view, plus a
 * private transform that darkens colors under a black scrim.
 */
package ui.systembar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalView

object SystemBarStyles {
    private val scrimColor = Color(
        red = 0f,
        green = 0f,
        blue = 0f,
        alpha = 0.3f,
    )

    private val scrimTransform: (Color) -> Color = ScrimColorTransform

    @Composable
    fun rememberSystemBarStyler(): StatusBarStyler {
        val view = LocalView.current
        // Keyed on the view, so a different host view gets a new styler.
        return remember(view) { WindowStatusBarStyler(view) }
    }

    private object ScrimColorTransform : (Color) -> Color {
        /**
         * Composites 30% black over the color; for example, opaque white becomes an opaque gray of
         * about 0.7 per channel.
         */
        fun applyScrim(color: Long): Long = scrimColor.compositeOver(Color(color.toULong())).value.toLong()

        override fun invoke(color: Color): Color = Color(applyScrim(color.value.toLong()).toULong())
    }
}
