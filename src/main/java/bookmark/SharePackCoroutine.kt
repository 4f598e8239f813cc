package bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import e0.f1_2
import kotlinx.coroutines.CoroutineScope

internal class SharePackCoroutine(
    private val scope: CoroutineScope,
    private val detail: f1_2,
    private val stickers: List<String>,
    private val name: String,
    private val stickerCount: State<Boolean>,
    private val bookmark: State<OnlineBookmark>,
    private val shareState: MutableState<BookmarkShareUIState>
) {

    suspend operator fun invoke() {
        // Runs only when detail.n() is false. detail.q() is called before the sticker creation
        // starts.
        if (!detail.n()) {
            detail.q()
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
