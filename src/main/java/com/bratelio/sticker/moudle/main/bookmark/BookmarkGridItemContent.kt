/*
 * Draws one bookmarked sticker cell in a lazy grid. It reads the item at the index, checks whether
 * that sticker's id is in the shared selected list, and passes the result, the current flag value
 * and two click actions to showStickerItem.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import bookmark.showStickerItem

import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import com.google.accompanist.pager.PagerState

import kotlinx.coroutines.CoroutineScope

class BookmarkGridItemContent(
    private val items: List<*>,
    private val selected: SnapshotStateList<String>,
    private val flag: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val listState: ModalBottomSheetState,
    private val scrollState: PagerState
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyGridItemScope, index: Int) = drawItem(lazyItemScope, index)

    @Composable
    fun drawItem(lazyItemScope: LazyGridItemScope, index: Int) {
        // Throws if the item at index is not an OnlineBookmarkSticker or the index is past the end
        // of items.
        val sticker = items[index] as OnlineBookmarkSticker
        val contains = selected.contains(sticker.id)
        // The toggle action is reused unless selected or sticker changes.
        val toggleAction = remember(selected, sticker) { StickerToggleAction(selected, sticker) }
        // A new StickerTapAction is built on each composition, carrying this cell's index as the
        // pager page to show.
        showStickerItem(contains, flag.value, sticker, toggleAction, StickerTapAction(scope, listState, scrollState, index))
    }
}
