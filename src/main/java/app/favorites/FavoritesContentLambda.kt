/*
 * Draws the body of the favorites screen, inside the padding given by the surrounding scaffold.
 * While loading, it shows a blank placeholder; otherwise it shows a three-column sticker grid. In
 * both cases a bottom panel and an optional dialog are drawn on top. Every piece of state is a
 * Compose snapshot object that the parent passes in and shares. Changes to these lists and flags
 * therefore recompose this content and also the top bar that holds the same objects.
 */
package app.favorites

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.grid.ActionHost
import com.bratelio.sticker.pojo.OnlineSticker
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import bookmark.BookmarkShareUIState

internal class FavoritesContentLambda(
    private val linkList: SnapshotStateList<String>,
    private val nameList: SnapshotStateList<String>,
    private val isLoading: MutableState<Boolean>,
    private val bookmarkName: String,
    private val stickerMap: SnapshotStateMap<String, OnlineSticker>,
    private val refreshRequest: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val linkUrl: String,
    private val changeLink: f1_2,
    private val actionHost: ActionHost,
    private val activity: Activity,
    private val showDialog: MutableState<Boolean>,
    private val shareState: f1_2,
    private val shareUiState: MutableState<BookmarkShareUIState>
) {
    @Composable
    fun renderContent(contentPadding: PaddingValues) {
        val padding = contentPadding
        // The outer Box stacks its children, so the bottom panel and dialog added later are drawn
        // over whichever branch is shown.
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Reading isLoading here subscribes this scope to it, so flipping the flag swaps
            // placeholder and grid on recomposition.
            if (readLoadingState(isLoading)) {
                Box(modifier = Modifier.fillMaxSize()) {
                    StickerBlank(Modifier.align(Alignment.Center), bookmarkName)
                }
            } else {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Names, links, sticker cache and refresh flag are handed to the grid builder,
                    // which lays them out three per row.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        content = FavoritesGridContent(
                            nameList,
                            linkList,
                            stickerMap,
                            refreshRequest,
                            scope,
                            linkUrl,
                            changeLink,
                            actionHost
                        )
                    )
                }
            }
            // Non-empty means at least one name, for example size 1 gives true and size 0 gives
            // false.
            val hasContent = nameList.size > 0
            // The second flag needs more than two links: three gives true, two gives false. The
            // two click actions capture the same scope and shared state, so clicks can change the
            // lists and flags this content reads.
            BottomPanel(
                Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                linkList.size > 2,
                hasContent,
                readEnabledState(refreshRequest),
                BookmarkClickAction(scope, activity, showDialog, bookmarkName, linkUrl, linkList),
                ShareClickAction(scope, shareState, nameList, bookmarkName, shareUiState)
            )
            // The dialog appears only while showDialog is true; the dismiss handler is NoOpAction,
            // so outside taps or back do not clear the flag.
            if (readBooleanState(showDialog)) {
                Dialog(onDismissRequest = NoOpAction, content = FavoritesComposables.dialogContent)
            }
        }
    }
}
