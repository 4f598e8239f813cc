/*
 * Defines the app's Compose colors. The two accent colors are read once from Android color
 * resources through the app context, and the rest are fixed ARGB constants, some of which feed the
 * theme's Material palettes.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import core.AppContext
import com.telegramsticker.tgsticker.R

val accentColor = Color(ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent))
val accentDarkColor = Color(ContextCompat.getColor(AppContext.getContext(), R.color.colorAccentDarkMore))

/**
 * Java callers see this getter as accentColorOf.
 */
@JvmName("accentColorOf")
fun getAccentColor(): Color = accentColor

/**
 * 浅灰色
 */
val dividerColor = Color(0xFF999999)

val secondaryColor = Color(0xFF03DAC5)

val highlightColor = Color(0xFF333333)

private val Background = Color(0xFFBB86FC)
private val Surface = Color(0xFF6200EE)
private val Outline = Color(0xFF3700B3)
private val Divider = Color(0xFF999999)
private val OnSurface = Color(0xFF666666)
