/*
 * Lays out the bookmark detail body inside the Scaffold padding. The body is either a progress
 * overlay or a three-column sticker grid, with a bottom panel laid over its bottom edge and a
 * blocking dialog on top. The panel's add and share buttons get AddBookmarkAction and
 * SharePackAction, built from the same shared state, so the flags those actions set are read back
 * here on the next recomposition.
 */
package bookmark

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.bratelio.sticker.pojo.OnlineBookmark
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * Called as a composable with the content padding; the State fields it holds are read on each
 * recomposition and decide which branch is drawn.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class ContentLambda(
    private val stickerList: SnapshotStateList<String>,
    private val stickers: List<String>,
    private val stickerCount: State<Boolean>,
    private val name: String,
    private val bookmark: State<OnlineBookmark?>,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val detail: ModalBottomSheetState,
    private val shareFlag: PagerState,
    private val activity: Activity?,
    private val dialogFlag: MutableState<Boolean>,
    private val userName: String,
    private val holder: ModalBottomSheetState,
    private val favorite: State<Boolean>,
    private val shareState: MutableState<BookmarkShareUIState?>
) {

    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
        ) {
            // While this flag is true, only the centered overlay showing the name is drawn; once
            // it turns false, the grid replaces it.
            if (stickerCount.value) {
                Box(modifier = Modifier.fillMaxSize()) {
                    ProgressOverlay(Modifier.align(Alignment.Center), name)
                }
            } else {
                Box(modifier = Modifier.fillMaxSize()) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        content = {
                            BookmarkGridContent(
                                bookmark,
                                stickerList,
                                loading,
                                scope,
                                detail,
                                shareFlag
                            ).drawGrid(this)
                        }
                    )
                }
            }
            // Drawn after the grid, so it sits above it at the bottom. Its flags are: more than
            // two stickers selected (three selected gives true, two gives false), a non-empty
            // sticker list, and the current loading value.
            BottomPanel(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                stickerList.size > 2,
                stickers.isNotEmpty(),
                loading.value,
                AddBookmarkAction(
                    scope,
                    activity,
                    dialogFlag,
                    name,
                    userName,
                    stickerList
                ),
                SharePackAction(
                    scope,
                    holder,
                    stickers,
                    name,
                    favorite,
                    bookmark,
                    shareState
                )
            )
            // Blocking dialog while the bookmark pack is being created
            if (dialogFlag.value) {
                // dialogFlag is handed to AddBookmarkAction as its loading state, so while
                // OpenPackCoroutine holds it true this dialog stays up; EmptyAction on dismiss
                // means back or outside taps cannot close it.
                Dialog(onDismissRequest = EmptyAction) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
