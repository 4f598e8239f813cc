/*
 * Builds the bookmark detail screen: a class passes its constructor values into a Scaffold whose
 * top bar is BookmarkScaffoldContent and whose body is the composable BookmarkDetailContent. The
 * body shows either a progress overlay or a three-column preview grid, with a bottom panel laid
 * over it. The panel's add and share callbacks are small function-object classes that launch on
 * the shared CoroutineScope. Add shows a blocking dialog through dialogState while a pack is built
 * on the IO dispatcher; share opens a bottom sheet and then calls createAndAddSticker. The UI
 * reads the same MutableState objects that these actions write, so each write recomposes the
 * screen.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.ads.BookmarkHelper
import app.nav.ContentOpener
import bookmark.BookmarkShareUIState
import bookmark.BottomPanel
import bookmark.ProgressOverlay
import bookmark.createAndAddSticker
import tracking.EventTracker
import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.material.ModalBottomSheetState
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.accompanist.pager.PagerState

/**
 * switchAltState decides whether the overlay or the grid is shown. BottomPanel and the dialog come
 * after that choice inside the same Box, so they are drawn on top of whichever one is shown.
 */
@Composable
internal fun BookmarkDetailContent(
    contentPadding: PaddingValues,
    stickers: SnapshotStateList<String>,
    names: List<String>,
    switchAltState: State<Boolean>,
    packId: String,
    bookmark: State<OnlineBookmark?>,
    flagState: MutableState<Boolean>,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    onStickerClick: PagerState,
    activity: Activity?,
    dialogState: MutableState<Boolean>,
    shareSheet: ModalBottomSheetState,
    loadingState: State<Boolean>,
    detailState: MutableState<BookmarkShareUIState?>,
) {
    Box(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
        if (switchAltState.value) {
            Box(modifier = Modifier.fillMaxSize()) {
                // packId is handed to the overlay, which replaces the whole grid while
                // switchAltState is true.
                ProgressOverlay(Modifier.align(Alignment.Center), packId)
            }
        } else {
            Box(modifier = Modifier.fillMaxSize()) {
                // Three fixed columns: for example, seven previews fill three rows, and the last
                // row holds one cell.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    content = BookmarkPreviewGrid(
                        bookmark,
                        stickers,
                        flagState,
                        scope,
                        sheetState,
                        onStickerClick
                    )
                )
            }
        }
        // The first flag is true only when more than two stickers are in the list, so 3 gives true
        // and 2 gives false. The second flag is true when names has at least one entry.
        BottomPanel(
            Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            stickers.size > 2,
            names.isNotEmpty(),
            flagState.value,
            AddPackAction(scope, activity, dialogState, packId, stickers),
            SharePackAction(
                scope,
                shareSheet,
                names,
                packId,
                loadingState,
                bookmark,
                detailState
            )
        )
        // Shown while the pack is being built in the background
        if (dialogState.value) {
            // Dismissing does nothing, so the dialog stays until AddPackAction sets dialogState
            // back to false.
            Dialog(onDismissRequest = NoOpAction) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * The grid content is a class that implements the LazyGridScope lambda type. bookmark.value is
 * read each time the grid content is invoked, not when the object is constructed.
 */
private class BookmarkPreviewGrid(
    private val bookmark: State<OnlineBookmark?>,
    private val stickers: SnapshotStateList<String>,
    private val flagState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val onStickerClick: PagerState,
) : (LazyGridScope) -> Unit {
    /**
     * The parameter named LazyVerticalGrid is the grid scope. When the bookmark or its previews
     * are null, no items are added and the grid stays empty. Otherwise one cell is added per
     * preview, and each cell runs BookmarkGridItemContent with its index.
     */
    override fun invoke(LazyVerticalGrid: LazyGridScope) {
        val invoke = bookmark.value
        invoke?.let { bookmark ->
            bookmark.previews?.let { previews ->
                LazyVerticalGrid.items(previews.size) { index ->
                    BookmarkGridItemContent(previews, stickers, flagState, scope, sheetState, onStickerClick)(this, index)
                }
            }
        }
    }
}

/**
 * An empty callback, used where a dismiss handler is required but no action is wanted.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}

/**
 * The add-pack callback. It builds a sticker pack from packId and the current sticker list, then
 * opens it through ContentOpener when an Activity is available.
 */
private class AddPackAction(
    private val scope: CoroutineScope,
    private val activity: Activity?,
    private val dialogState: MutableState<Boolean>,
    private val packId: String,
    private val stickers: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        EventTracker.track("Bookmark", "Sticker", "Detail", "Add")
        scope.launch {
            // The dialog flag is set inside the coroutine before the IO work starts, so the
            // progress dialog is visible for as long as createBookmarkPack runs.
            dialogState.value = true
            val packResult: StickerPack? = withContext(Dispatchers.IO) {
                BookmarkHelper.createBookmarkPack(packId, null, stickers)
            }
            // The flag is cleared once createBookmarkPack returns, whether it returned a pack or
            // null.
            dialogState.value = false
            // A null pack or a null activity means nothing is opened; the only result is that the
            // dialog closes.
            if (packResult != null) {
                activity?.let { context ->
                    ContentOpener.openPackObject(context, packResult, "Bookmark")
                }
            }
        }
    }
}

/**
 * The share callback. It opens shareSheet and hands the names, packId and the loading, bookmark
 * and detail states to createAndAddSticker.
 */
private class SharePackAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val names: List<String>,
    private val packId: String,
    private val loadingState: State<Boolean>,
    private val bookmark: State<OnlineBookmark?>,
    private val detailState: MutableState<BookmarkShareUIState?>,
) : () -> Unit {
    override fun invoke() {
        EventTracker.track("Bookmark", "Sticker", "Detail", "Share")
        scope.launch {
            // Sharing runs only when sheetState.isVisible is false, and sheetState.show() is awaited
            // before createAndAddSticker starts.
            if (!sheetState.isVisible) {
                sheetState.show()
                // The call goes through the same scope as an extension, with the sheet state
                // passed along.
                scope.createAndAddSticker(
                    names,
                    packId,
                    sheetState,
                    loadingState,
                    bookmark,
                    detailState
                )
            }
        }
    }
}

/**
 * A class with the same name as the composable function above. Its operator invoke lets a built
 * instance be used as instance() inside composition.
 */
internal class BookmarkDetailContent(
    private val onBack: () -> Unit,
    private val index: Int,
    private val names: List<String>,
    private val isLoading: MutableState<Boolean>,
    private val text: SnapshotStateList<String>,
    private val title: String,
    private val isLoadingState: State<Boolean>,
    private val bookmarkState: State<OnlineBookmark?>,
    private val scope: CoroutineScope,
    private val snackbarHostState: ModalBottomSheetState,
    private val navigator: PagerState,
    private val activity: Activity,
    private val showSwitch: MutableState<Boolean>,
    private val drawerState: ModalBottomSheetState,
    private val switchState: State<Boolean>,
    private val detailState: MutableState<BookmarkShareUIState?>,
) {
    @Composable
    operator fun invoke() {
        renderContent()
    }

    @Composable
    private fun renderContent() {
        // The fields are renamed on the way in: title becomes packId, text becomes stickers,
        // isLoading becomes flagState, and isLoadingState chooses the overlay. snackbarHostState
        // drives the grid's sheet, drawerState the share sheet, showSwitch the dialog, and
        // switchState is passed as loadingState. The bottomBar slot is empty because the bottom
        // panel is drawn inside the content.
        Scaffold(
            topBar = {
                BookmarkScaffoldContent(
                    onBack = onBack,
                    index = index,
                    items = names,
                    flag = isLoading,
                    selected = text,
                    title = title,
                )()
            },
            bottomBar = {},
            content = { padding ->
                BookmarkDetailContent(
                    contentPadding = padding,
                    stickers = text,
                    names = names,
                    switchAltState = isLoadingState,
                    packId = title,
                    bookmark = bookmarkState,
                    flagState = isLoading,
                    scope = scope,
                    sheetState = snackbarHostState,
                    onStickerClick = navigator,
                    activity = activity,
                    dialogState = showSwitch,
                    shareSheet = drawerState,
                    loadingState = switchState,
                    detailState = detailState,
                )
            }
        )
    }

}
