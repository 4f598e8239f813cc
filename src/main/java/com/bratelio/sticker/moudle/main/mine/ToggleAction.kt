/*
 * Wraps a toggle lambda behind a method that just invokes it.
 */
package com.bratelio.sticker.moudle.main.mine

internal class ToggleAction(
    private val onToggle: () -> Unit,
) {
    fun invokeToggle() {
        onToggle()
    }
}
