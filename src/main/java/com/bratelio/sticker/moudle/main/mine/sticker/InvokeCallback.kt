/*
 * Adapts a nullable callback into a function; invoking it when null does nothing.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

class InvokeCallback(val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
