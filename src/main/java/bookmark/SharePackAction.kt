/*
 * Logs a share action for the bookmark sticker detail page, then launches SharePackCoroutine in
 * the given scope with the sheet state, stickers and share state it holds.
 */
package bookmark

import app.ui.extensions.logPageActions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ContentLambda passes its holder sheet as detail and its favorite flag as stickerCount, so these
 * names follow this class's parameter order, not the caller's.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class SharePackAction(
    private val scope: CoroutineScope,
    private val detail: ModalBottomSheetState,
    private val stickers: List<String>,
    private val name: String,
    private val stickerCount: State<Boolean>,
    private val bookmark: State<OnlineBookmark?>,
    private val shareState: MutableState<BookmarkShareUIState?>
) : () -> Unit {

    override fun invoke() {
        logPageActions("Bookmark", "Sticker", "Detail", "Share")
        scope.launch {
            SharePackCoroutine(
                scope,
                detail,
                stickers,
                name,
                stickerCount,
                bookmark,
                shareState
            )()
        }
    }
}
