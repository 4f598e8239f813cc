package sticker.bookmark

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.compose.m_2
import app.compose.u_2
import app.compose.v_2

/**
 * composed is needed because the theme values come from composition locals.
 */
private fun Modifier.themed(): Modifier = composed {
    val primary   = u_2.b().current.b()
    val secondary = u_2.b().current.a()
    // Colors are rebuilt only when either theme value changes.
    val colors = remember(primary, secondary) {
        v_2.a(primary, secondary)
    }
    this.padding(m_2.a(colors, true, false, true, true))
}
