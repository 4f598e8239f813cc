/*
 * Builds the favorites screen from a Scaffold with a top bar, a fixed bottom bar and the main
 * content. The same snapshot lists, flags and scope go to both the top bar and the content, which
 * keeps both in step when either side changes them. The Scaffold computes the insets left by its
 * bars and passes them to the content as padding. New helper objects are built on each composition
 * of a slot, so they carry no state of their own beyond what is passed in.
 */
package app.favorites

import android.app.Activity
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.grid.ActionHost
import com.bratelio.sticker.pojo.OnlineSticker
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import bookmark.BookmarkShareUIState

internal class FavoritesScaffoldLambda(
    private val onBack: () -> Unit,
    private val nameList: SnapshotStateList<String>,
    private val refreshRequest: MutableState<Boolean>,
    private val linkList: SnapshotStateList<String>,
    private val bookmarkName: String,
    private val isLoading: MutableState<Boolean>,
    private val stickerMap: SnapshotStateMap<String, OnlineSticker>,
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
    fun renderContent() {
        // The slots run as separate composable lambdas, so one can recompose without the others.
        Scaffold(
            topBar = {
                FavoritesTopBarLambda(onBack, nameList, refreshRequest, linkList, bookmarkName).renderContent()
            },
            bottomBar = FavoritesComposables.bottomBar,
            content = { contentPadding ->
                FavoritesContentLambda(
                    linkList = linkList,
                    nameList = nameList,
                    isLoading = isLoading,
                    bookmarkName = bookmarkName,
                    stickerMap = stickerMap,
                    refreshRequest = refreshRequest,
                    scope = scope,
                    linkUrl = linkUrl,
                    changeLink = changeLink,
                    actionHost = actionHost,
                    activity = activity,
                    showDialog = showDialog,
                    shareState = shareState,
                    shareUiState = shareUiState
                ).renderContent(contentPadding)
            }
        )
    }
}
