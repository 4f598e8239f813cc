/*
 * A flow collector that jumps the list to each emitted page index without animation.
 */
package bookmark

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class PagerPageCollector(private val listState: LazyListState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitPage(value)
    }

    internal suspend fun emitPage(page: Int) {
        // The scroll suspends until the jump is applied, so each emitted index is handled before
        // the next one.
        listState.scrollToItem(page)
    }
}
