/*
 * Collects page indices from a flow and, for each one, suspends while the list state animates its
 * scroll to that item.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

class PageFlowCollector(
    private val pagerState: LazyListState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        animateToPage(value)
    }

    private suspend fun animateToPage(page: Int) {
        pagerState.animateScrollToItem(page)
    }
}
