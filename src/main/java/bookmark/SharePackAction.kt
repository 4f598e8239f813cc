package bookmark

import app.ui.extensions.logPageActions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SharePackAction(
    private val scope: CoroutineScope,
    private val detail: f1_2,
    private val stickers: List<String>,
    private val name: String,
    private val stickerCount: State<Boolean>,
    private val bookmark: State<OnlineBookmark>,
    private val shareState: MutableState<BookmarkShareUIState>
) : () -> Unit {

    /**
     * The share action is logged at once on every tap. The launched coroutine is handed the outer
     * scope, so createAndAddSticker runs on that scope rather than the child job.
     */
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
