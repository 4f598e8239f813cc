/*
 * A callback that does nothing, used where a () -> Unit is required but no reaction is wanted.
 */
package bookmark

internal object EmptyAction : () -> Unit {

    override fun invoke() {
    }
}
