/*
 * A flow that also exposes its values as a list, and whose collect never returns normally.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface ValueListFlow<T> : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>): Nothing

    val items: List<T>

}
