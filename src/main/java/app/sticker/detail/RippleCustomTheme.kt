package app.sticker.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RippleConfiguration
import androidx.compose.material.ripple.RippleAlpha

/**
 * The ripple uses the accent color, with light-theme color and alpha rules whatever the system
 * theme (the light-theme alphas for black content).
 */
@OptIn(ExperimentalMaterialApi::class)
val RippleCustomTheme = RippleConfiguration(
    color = theme.accentColor,
    rippleAlpha = RippleAlpha(
        draggedAlpha = 0.08f,
        focusedAlpha = 0.12f,
        hoveredAlpha = 0.04f,
        pressedAlpha = 0.12f
    )
)
