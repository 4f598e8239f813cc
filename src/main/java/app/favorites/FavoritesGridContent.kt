/*
 * Fills a lazy grid with one StickerItem per sticker id and wires each cell to a pack loader, a
 * bookmark toggle and an open action. The cells read the shared snapshot list, selection list and
 * map, so changes to them update the grid. The id list sets the item count and order, while the
 * map supplies each sticker's data, which may be missing for an id.
 */
package app.favorites

import ac.f_2
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.ui.extensions.logPageActions
import com.bratelio.sticker.pojo.OnlineSticker
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FavoritesGridContent(val stickerIds: SnapshotStateList<String>, val selectedIds: SnapshotStateList<String>, val stickers: SnapshotStateMap<String, OnlineSticker>, val enabledState: MutableState<Boolean>, val scope: CoroutineScope, val source: String, val store: f1_2, val repo: f_2) : (LazyGridScope) -> Unit {
    fun drawGrid(grid: LazyGridScope) {
        // Copies the fields into locals once, and the item lambdas below capture these references.
        val ids = stickerIds
        val selected = selectedIds
        val state = enabledState
        val data = stickers
        val host = scope

        // No key is given, so cells are identified by position, and span falls back to the
        // default.
        grid.items(
            count = ids.size,
            key = null,
            span = null,
            // reads the item but uses no content type
            contentType = { index: Int -> ids[index]; null },
            itemContent = { index: Int ->
                val id = ids[index]
                val isSelected = selected.contains(id)
                val enabled = readEnabledState(state)
                val item = data[id]
                val onLoad = PackLoader(host, data, id, source)
                val onBookmark = remember(data, id, selected) { BookmarkToggle(data, id, selected) }

                StickerItem(
                    stickerId = id,
                    isSelected = isSelected,
                    enabled = enabled,
                    sticker = item,
                    onLoadPack = onLoad,
                    onBookmarkClick = onBookmark,
                    onOpen = {
                        logPageActions("Mine", "Favorite", "Sticker", "Detail", "Item")
                        logPageActions("Bookmark", "Sticker", "Detail", "Item", "Tap")
                        host.launch(block = FavoriteOpenCoroutine(store, repo, index))
                    }
                )
            }
        )
    }

    /**
     * Lets this object be passed as the LazyGridScope builder lambda.
     */
    override fun invoke(grid: LazyGridScope) {
        drawGrid(grid)
    }
}
