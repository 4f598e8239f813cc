/*
 * Wraps a nullable callback; invoking it runs the callback, or does nothing when it is null.
 */
package sticker.detail.comment

internal class InvokeIfPresentCallback(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
