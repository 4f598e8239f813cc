/*
 * Click callback that starts a new coroutine in scope to animate the pager to index. invoke
 * returns without waiting, so repeated clicks launch overlapping scrolls.
 */
package bookmark

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToItemLauncher(
    private val scope: CoroutineScope,
    private val viewModel: PagerState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        launchScroll()
    }

    private fun launchScroll() {
        scope.launch {
            ScrollToItemJob(viewModel, index).execute()
        }
    }
}
