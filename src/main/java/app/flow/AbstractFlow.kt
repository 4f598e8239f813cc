/*
 * Subclasses supply collectImpl, while collect first wraps the caller's collector in a
 * SafeCollector bound to the current coroutine context.
 */
package app.flow

import kotlin.coroutines.coroutineContext
import app.flow.internal.SafeCollector

abstract class AbstractFlow<T> : Flow2<T> {

    final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            return collectImpl(safeCollector)
        } finally {
            // Runs even if collectImpl throws.
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun collectImpl(collector: FlowCollector<T>)

}
