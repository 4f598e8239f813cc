/*
 * Empty callback: invoking this shared singleton has no effect at all.
 */
package sticker.detail.comment

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
