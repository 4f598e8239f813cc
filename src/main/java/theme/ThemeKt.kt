/*
 * Wraps Compose content in a MaterialTheme whose palette, typography and shapes come from the
 * theme package, with the palette chosen by the darkTheme flag.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Both palettes share the same primary, variant and secondary colors, so they differ only in the
 * Material dark or light defaults for every other slot.
 */
private val DarkColors = darkColors(
    primary = accentColor,
    primaryVariant = accentDarkColor,
    secondary = secondaryColor
)

private val LightColors = lightColors(
    primary = accentColor,
    primaryVariant = accentDarkColor,
    secondary = secondaryColor
)

@Composable
fun StickerAppTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    val colors = if (darkTheme) {
        DarkColors
    } else {
        LightColors
    }

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = buttonPadding,
        content = content
    )
}
