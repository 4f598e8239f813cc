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
import ac.f_2
import e0.f1_2

/**
 * Reads selectMode and writes selected. Both are owned by the caller.
 */
class BookmarkGridContent(
    private val bookmarkState: State<OnlineBookmark?>,
    private val selected: SnapshotStateList<String>,
    private val selectMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val gridState: f1_2,
    private val scroller: f_2,
) {

    /**
     * 贴纸列表
     */
    fun drawGrid(lazyGrid: LazyGridScope) {
        // Adds no items when the bookmark or its previews is null.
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
                            // Selection is tracked by sticker id. Items sharing an id are checked
                            // and unchecked together.
                            selected.remove(sticker.id)
                        } else {
                            selected.add(sticker.id)
                        }
                    },
                    onTap = {
                        // TODO LOG 点击Item
                        logPageActions("Bookmark", "Sticker", "Detail", "Item", "Tap")
                        scope.launch {
                            // The tap does nothing if n() returns true. Otherwise q() runs first,
                            // then j() gets this item's position in previews.
                            if (gridState.n()) return@launch
                            gridState.q()
                            scroller.j(index)
                        }
                    }
                )
            }
        }
    }
}
