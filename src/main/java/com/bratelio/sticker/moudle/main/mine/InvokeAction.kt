/*
 * Wraps a click lambda behind a method that simply calls it.
 */
package com.bratelio.sticker.moudle.main.mine

internal class InvokeAction(
    private val onClick: () -> Unit,
) {
    fun invokeAction() {
        onClick()
    }
}
