/*
 * Flips the flag on each call, passing the negation of isSheetVisible2's result to
 * setSheetVisible2.
 */
package sticker.detail.comment

import androidx.compose.runtime.MutableState

internal class ToggleFlagAction(
    private val sheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setSheetVisible2(sheetVisible, !isSheetVisible2(sheetVisible))
    }
}
