/*
 * Passes the stored title to onResult when run; nothing happens if onResult is null.
 */
package com.bratelio.sticker.moudle.main.bookmark

class InvokeCallbackContinuation(
    private val onResult: ((String) -> Unit)?,
    private val title: String,
) {
    suspend operator fun invoke() {
        onResult?.invoke(title)
    }
}
