/*
 * Makes a nullable callback callable; with null, invoking does nothing.
 */
package app.favorites

import kotlin.jvm.functions.Function0

class OptionalCallback(
    private val changeLinkAction: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        changeLinkAction?.invoke()
    }
}
