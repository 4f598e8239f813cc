package bookmark

import com.google.accompanist.pager.PagerState
import app.ui.extensions.logPageActions

internal class ScrollToItemJob(
    private val viewModel: PagerState,
    private val index: Int
) {
    suspend fun execute() {
        // Logging happens only after viewModel.animateScrollToPage returns; if it throws, nothing is logged.
        viewModel.animateScrollToPage(index)
        logPageActions("Bookmark", "Sheet", "SelectItem")
    }
}
