/*
 * Shows the given bottom sheet, then starts sticker creation in the held scope through the
 * createAndAddSticker extension, passing along the stickers, name, flags and share state.
 */
package bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class SharePackCoroutine(
    private val scope: CoroutineScope,
    private val detail: ModalBottomSheetState,
    private val stickers: List<String>,
    private val name: String,
    private val stickerCount: State<Boolean>,
    private val bookmark: State<OnlineBookmark?>,
    private val shareState: MutableState<BookmarkShareUIState?>
) {

    /**
     * The visibility check guards against repeat calls: while the sheet is up, another call shows
     * nothing and starts no second creation.
     */
    suspend operator fun invoke() {
        // Runs only when the sheet is not visible. The sheet is shown before the sticker creation
        // starts.
        if (!detail.isVisible) {
            detail.show()
            scope.createAndAddSticker(
                stickers,
                name,
                detail,
                stickerCount,
                bookmark,
                shareState
            )
        }
    }
}
