/*
 * Draws the select button's label from the shared flag, showing "Cancel" while it is true and
 * "Select" while it is false. Reading flag.value makes the label update when the flag changes.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SelectButtonContent(
    private val flag: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(textButtonScope: RowScope) = drawButtonLabel(textButtonScope)

    @Composable
    fun drawButtonLabel(textButtonScope: RowScope) {
        Text(if (flag.value) "Cancel" else "Select")
    }
}
