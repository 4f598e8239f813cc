/*
 * Forwards each invocation to the optional callback; if the callback is null, invoking does
 * nothing.
 */
package com.bratelio.sticker.moudle.main.bookmark

class NullSafeCallbackWrapper(
    private val callback: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
