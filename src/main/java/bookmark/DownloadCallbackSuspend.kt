/*
 * Forwards the text to the optional callback; a null callback does nothing.
 */
package bookmark

internal fun downloadCallbackSuspend(onDone: ((String) -> Unit)?, text: String) {
    onDone?.invoke(text)
}
