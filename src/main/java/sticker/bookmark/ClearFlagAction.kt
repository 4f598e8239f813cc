/*
 * Callback that resets the given flag to false through setSelectedFlag.
 */
package sticker.bookmark

import androidx.compose.runtime.MutableState

private class ClearFlagAction(
    private val flag: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        setSelectedFlag(flag, false)
    }
}
