/*
 * Renders a toolbar with a checked state in a lazy list item, padded 75dp from the top, and routes
 * its onChecked callback to the supplied toggle lambda.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ToggleItem(
    private val checked: Boolean,
    private val onToggle: () -> Unit,
) {
    @Composable
    fun renderToggleItem(scope: LazyItemScope) {
        val modifier = Modifier.padding(top = 75.dp)
        // Reused across recompositions until a different lambda is passed in.
        val onToggle = remember(onToggle) {
            ToggleAction(onToggle)
        }
        showToolbar(
            modifier = modifier,
            checked = checked,
            onChecked = onToggle::invokeToggle,
        )
    }
}
