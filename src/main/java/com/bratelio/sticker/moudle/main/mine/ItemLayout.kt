/*
 * Renders a full-width padded button showing only a refresh icon, which runs the supplied click
 * lambda through an InvokeAction.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ItemLayout(
    private val onClick: () -> Unit,
) {
    @Composable
    fun content(scope: LazyItemScope) {
        // Keyed on the lambda, so the same InvokeAction is reused across recompositions until a
        // different lambda arrives; this local name shadows the constructor field.
        val onClick = remember(onClick) {
            InvokeAction(onClick)
        }
        Button(
            onClick = onClick::invokeAction,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        ) {
            // The icon is the button's only content.
            Icon(
                imageVector = Icons.Filled.Refresh,
                contentDescription = null,
            )
        }
    }
}
