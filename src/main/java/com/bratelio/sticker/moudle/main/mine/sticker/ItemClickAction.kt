/*
 * Handles a tap on a grid cell: logs two analytics events, then launches ItemTapCoroutine with the
 * pending object, the grid state and this cell's index.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import fb.f_2
import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ItemClickAction(
    private val scope: CoroutineScope,
    private val pending: b1_2,
    private val gridState: f_2,
    private val index: Int
) {
    fun onItemClick() {
        Analytics.track("Mine", "Favorite", "Sticker", "Detail", "Item")
        Analytics.track("Bookmark", "Sticker", "Detail", "Item", "Tap")
        scope.launch { ItemTapCoroutine(pending, gridState, index) }
    }
}
