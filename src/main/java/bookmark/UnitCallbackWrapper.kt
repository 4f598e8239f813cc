/*
 * Wraps a no-argument callback as a function object that calls it directly.
 */
package bookmark

private class UnitCallbackWrapper(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
