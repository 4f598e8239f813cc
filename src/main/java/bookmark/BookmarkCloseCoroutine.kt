package bookmark

import e0.f1_2
import ht.n0_2
import app.ui.extensions.PageAnalyticsKt

// Toolbar 关闭按钮的协程：处理面板状态后记录关闭点击
internal class BookmarkCloseCoroutine(private val sheetState: f1_2) : suspend (n0_2) -> Unit {
    override suspend fun invoke(scope: n0_2) {
        // Logging runs only after sheetState.k() returns, so if it throws, no close click is
        // recorded.
        sheetState.k()
        PageAnalyticsKt.logPageActions("Bookmark", "Sheet", "Close", "Click")
    }

}
