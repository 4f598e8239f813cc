/*
 * Callback that sets the given flag to true through setSelectedFlag.
 */
package sticker.bookmark

import androidx.compose.runtime.MutableState

private class SetFlagTrueAction(
    private val flag: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        setSelectedFlag(flag, true)
    }
}
