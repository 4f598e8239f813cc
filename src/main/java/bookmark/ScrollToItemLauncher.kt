package bookmark

import ac.f_2
import ht.CoroutineScope
import ht.launch

internal class ScrollToItemLauncher(
    private val scope: CoroutineScope,
    private val viewModel: f_2,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        launchScroll()
    }

    private fun launchScroll() {
        // The launched job is not kept, so a started scroll cannot be cancelled from here.
        scope.launch {
            ScrollToItemJob(viewModel, index).execute()
        }
    }
}
