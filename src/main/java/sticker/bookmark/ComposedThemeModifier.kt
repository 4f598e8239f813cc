package sticker.bookmark

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * composed is needed because the insets come from composition locals.
 */
private fun Modifier.themed(): Modifier = composed {
    val primary   = LocalWindowInsets.current.ime
    val secondary = LocalWindowInsets.current.navigationBars
    // The combined insets are rebuilt only when either of them changes.
    val colors = remember(primary, secondary) {
        derivedWindowInsetsTypeOf(primary, secondary)
    }
    this.padding(rememberInsetsPaddingValues(colors, true, false, true, true))
}
