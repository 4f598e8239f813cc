/*
 * A single shared callback that does nothing when invoked.
 */
package app.favorites

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
