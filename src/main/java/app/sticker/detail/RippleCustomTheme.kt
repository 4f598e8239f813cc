package app.sticker.detail

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import theme.accentColor
import w0.e0_2

/**
 * The ripple uses the accent color, with light-theme color and alpha rules whatever the system
 * theme.
 */
object RippleCustomTheme : RippleTheme {
    @Composable override fun defaultColor() = RippleTheme.defaultRippleColor(
        accentColor,
        lightTheme = true
    )

    @Composable override fun rippleAlpha(): RippleAlpha =
        RippleTheme.defaultRippleAlpha(
            e0_2.b.a(),
            lightTheme = true
        )
}
