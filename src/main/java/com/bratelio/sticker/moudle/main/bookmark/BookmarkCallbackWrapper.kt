/*
 * A function object that forwards each invocation directly to the wrapped no-argument callback.
 */
package com.bratelio.sticker.moudle.main.bookmark

internal class BookmarkCallbackWrapper(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
