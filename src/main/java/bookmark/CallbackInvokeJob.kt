/*
 * Suspendable wrapper that passes label to onDone and does nothing when onDone is null.
 */
package bookmark

internal class CallbackInvokeJob(
    private val onDone: ((String) -> Unit)?,
    private val label: String
) {
    suspend fun execute() {
        onDone?.invoke(label)
    }
}
