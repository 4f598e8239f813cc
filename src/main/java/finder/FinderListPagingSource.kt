/*
 * Serves the whole finder list as one page. Each load takes the first value the repository's flow
 * emits and returns it with no previous or next key, so paging ends after it. Any failure is
 * logged and returned as an error page.
 */
package finder

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.finder.entity.FinderListEntity
import finder2.FinderListRepository
import kotlinx.coroutines.flow.first
import logging.Logger

class FinderListPagingSource(
    private val repository: FinderListRepository
) : PagingSource<String, FinderListEntity>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, FinderListEntity> {
        return try {
            val cursor = params.key
            val newData = repository.getFinderList().first()
            LoadResult.Page(
                data = newData,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            Logger.error("FinderListPS", "error = ", e)
            LoadResult.Error(e)
        }
    }

    override val jumpingSupported: Boolean
        get() = true

    /**
     * Refresh always uses this fixed key, but load ignores keys, so any key gives the same full
     * reload.
     */
    override fun getRefreshKey(state: PagingState<String, FinderListEntity>): String {
        return "force_refresh"
    }
}
