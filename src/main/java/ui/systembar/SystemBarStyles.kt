package ui.systembar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.b0_2
import w0.d
import w0.e
import w0.e0_2

object SystemBarStyles {
    /**
     * Black at 30% alpha, composited over the requested color by ScrimColorTransform.
     */
    private val scrimColor = d(
        red = 0f,
        green = 0f,
        blue = 0f,
        alpha = 0.3f,
    )

    private val scrimTransform: (e0_2) -> e0_2 = ScrimColorTransform

    @Composable
    fun rememberSystemBarStyler(): StatusBarStyler {
        val view = b0_2.k().current
        // Keyed on view, so a new styler is built only when the hosting view changes.
        return remember(view) { WindowStatusBarStyler(view) }
    }

    private object ScrimColorTransform : (e0_2) -> e0_2 {
        fun applyScrim(color: Long): Long = e(scrimColor, color)

        override fun invoke(color: e0_2): e0_2 = e0_2.h(applyScrim(color.z()))
    }
}
