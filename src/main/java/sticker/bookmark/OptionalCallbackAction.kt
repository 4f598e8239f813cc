/*
 * Calls the wrapped callback if there is one and does nothing when it is null.
 */
package sticker.bookmark

private class OptionalCallbackAction(
    private val callback: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        callback?.invoke()
    }
}
