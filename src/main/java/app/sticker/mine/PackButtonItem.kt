/*
 * Renders a full-width button, padded 16dp on every side, whose label comes from
 * MinePackComposables.createButtonLabel.
 */
package app.sticker.mine

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 列表中占满宽度的按钮项
 */
@Composable
internal fun LazyItemScope.PackButtonItem(
    onClick: () -> Unit
) {
    // Remembered per onClick, so recompositions reuse one wrapper and Button keeps a stable
    // onClick until the callback changes.
    val clickAction = remember(onClick) { DelegatingClickAction(onClick) }
    Button(
        onClick = clickAction,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        content = MinePackComposables.createButtonLabel
    )
}
