/*
 * Renders the blank-pack placeholder 75dp below the previous item and forwards taps to onClick
 * through a remembered wrapper.
 */
package app.sticker.mine

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 空态展示项
 */
@Composable
internal fun LazyItemScope.EmptyStateItem(
    enabled: Boolean,
    onClick: () -> Unit
) {
    val modifier = Modifier.padding(top = 75.dp)
    // Keyed on onClick, so the wrapper instance survives recompositions and is rebuilt only when a
    // different callback is passed.
    val clickAction = remember(onClick) { ForwardClickAction(onClick) }
    drawPackBlankItem(
        modifier,
        enabled,
        clickAction
    )
}
