/*
 * Builds the bookmark detail screen as a Material Scaffold. The top bar comes from ScaffoldContent
 * and the body from ContentLambda, both fed from the same constructor state, and the bottom bar is
 * left empty.
 */
package bookmark

import android.app.Activity
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.OnlineBookmark
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * Arguments are forwarded by position, so the State<Boolean> held as bookmark becomes
 * ContentLambda's stickerCount, and the State<OnlineBookmark?> held as favorite becomes its
 * bookmark; reordering either parameter list changes which flag drives the overlay.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class ScaffoldLambda(
    private val onBack: () -> Unit,
    private val stickerCount: Int,
    private val stickers: List<String>,
    private val loading: MutableState<Boolean>,
    private val stickerList: SnapshotStateList<String>,
    private val name: String,
    private val bookmark: State<Boolean>,
    private val favorite: State<OnlineBookmark?>,
    private val scope: CoroutineScope,
    private val detail: ModalBottomSheetState,
    private val shareFlag: PagerState,
    private val activity: Activity?,
    private val dialogFlag: MutableState<Boolean>,
    private val userName: String,
    private val holder: ModalBottomSheetState,
    private val favoriteState: State<Boolean>,
    private val shareState: MutableState<BookmarkShareUIState?>
) {

    @Composable
    operator fun invoke() {
        // The content lambda receives the padding the Scaffold reserves for the top bar and hands
        // it to ContentLambda, which applies it to its outer Box.
        Scaffold(
            topBar = {
                ScaffoldContent(
                    onBack,
                    stickerCount,
                    stickers,
                    loading,
                    stickerList,
                    name
                ).drawScaffold()
            },
            bottomBar = {}
        ) { contentPadding ->
            ContentLambda(
                stickerList,
                stickers,
                bookmark,
                name,
                favorite,
                loading,
                scope,
                detail,
                shareFlag,
                activity,
                dialogFlag,
                userName,
                holder,
                favoriteState,
                shareState
            )(contentPadding)
        }
    }
}
