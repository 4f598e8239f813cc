/*
 * Function object whose invocation does nothing, usable as an empty action.
 */
package sticker.detail.comment

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
