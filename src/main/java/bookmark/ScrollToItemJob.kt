package bookmark

import ac.f_2
import app.ui.extensions.logPageActions

internal class ScrollToItemJob(
    private val viewModel: f_2,
    private val index: Int
) {
    suspend fun execute() {
        // Logging happens only after viewModel.j returns; if it throws, nothing is logged.
        viewModel.j(index)
        logPageActions("Bookmark", "Sheet", "SelectItem")
    }
}
