/*
 * Collects Boolean values and runs the stored action for every true one, ignoring false.
 */
package app.click

import kotlinx.coroutines.flow.FlowCollector

class ActivityLoginResultCollector<T : Boolean>(private val operate: () -> Unit) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value) {
            operate()
        }
    }
}
