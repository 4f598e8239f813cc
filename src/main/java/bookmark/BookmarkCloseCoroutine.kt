package bookmark

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import app.ui.extensions.PageAnalyticsKt

// Toolbar 关闭按钮的协程：处理面板状态后记录关闭点击
internal class BookmarkCloseCoroutine(private val sheetState: ModalBottomSheetState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Logging runs only after sheetState.hide() returns, so if it throws, no close click is
        // recorded.
        sheetState.hide()
        PageAnalyticsKt.logPageActions("Bookmark", "Sheet", "Close", "Click")
    }

}
