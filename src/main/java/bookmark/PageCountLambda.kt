/*
 * Reads the pager's page count on each call, so callers get the current value rather than one
 * taken at construction.
 */
package bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class PageCountLambda(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int = pagerState.pageCount
}
