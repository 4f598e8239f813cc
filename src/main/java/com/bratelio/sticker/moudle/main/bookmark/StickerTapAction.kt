/*
 * Logs an item-tap event, then launches tapItemScrollCoroutine in the given scope. Unless the
 * sheet is already visible, that opens the bottom sheet and scrolls the pager to this item's
 * index.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.analytics.EventLogger

import androidx.compose.material.ModalBottomSheetState

import com.google.accompanist.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StickerTapAction(
    private val scope: CoroutineScope,
    private val listState: ModalBottomSheetState,
    private val scrollState: PagerState,
    private val index: Int
) : () -> Unit {
    override fun invoke() = onItemTap()

    fun onItemTap() {
        EventLogger.log("Bookmark", "Sticker", "Detail", "Item", "Tap")
        // launch returns at once, and the sheet and pager animations suspend inside the coroutine.
        scope.launch { tapItemScrollCoroutine(listState, scrollState, index) }
    }
}
