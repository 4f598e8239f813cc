package bookmark

/**
 * Invokes the wrapped callback if one is set.
 */
class NullableCallbackWrapper(
    private val callback: (() -> Unit)?
) : () -> Unit {
    /**
     * A null callback makes invoke a no-op instead of throwing.
     */
    override fun invoke() {
        callback?.invoke()
    }
}
