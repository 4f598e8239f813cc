/*
 * Builds the lazy grid of sticker previews for a bookmark and gives each item two gestures. Select
 * toggles the item's id in a shared selection list. Tap opens a modal bottom sheet and moves a
 * pager to that item. The selection list, select-mode flag, sheet state and pager state all come
 * from the caller and are shared with other UI, so changes made here recompose whatever reads
 * them. drawGrid must be called from inside a lazy grid builder.
 */
package bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import app.ui.extensions.logPageActions
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalMaterialApi::class)
class BookmarkGridContent(
    private val bookmarkState: State<OnlineBookmark?>,
    private val selected: SnapshotStateList<String>,
    private val selectMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val gridState: ModalBottomSheetState,
    private val scroller: PagerState,
) {

    /**
     * 贴纸列表
     */
    fun drawGrid(lazyGrid: LazyGridScope) {
        // If the bookmark state or its previews are null, no items are added to the grid.
        bookmarkState.value?.previews?.let { list ->
            lazyGrid.itemsIndexed(list) { index, sticker ->
                showStickerItem(
                    checked = selected.contains(sticker.id),
                    selectMode = selectMode.value,
                    sticker = sticker,
                    onSelect = {
                        // TODO LOG 勾选贴纸
                        logPageActions("Bookmark", "Sticker", "Detail", "Select", "Change")
                        if (selected.contains(sticker.id)) {
                            // Selection is keyed by sticker id, so previews that share an id are
                            // checked and unchecked together.
                            selected.remove(sticker.id)
                        } else {
                            // Adding appends the id, so the selection list keeps the order in
                            // which stickers were picked.
                            selected.add(sticker.id)
                        }
                    },
                    onTap = {
                        // TODO LOG 点击Item
                        logPageActions("Bookmark", "Sticker", "Detail", "Item", "Tap")
                        scope.launch {
                            // The tap does nothing while the sheet is visible. Otherwise the sheet
                            // is shown first, then the pager goes to this item's position in previews.
                            if (gridState.isVisible) return@launch
                            // show() suspends until the sheet's animation ends. If the coroutine
                            // is cancelled during that wait, scrollToPage is never reached.
                            gridState.show()
                            scroller.scrollToPage(index)
                        }
                    }
                )
            }
        }
    }
}
