/*
 * Wraps the repository's callback-based pages for Paging: each load turns an integer key into one
 * repository call and returns a page or an error.
 */
package app.feed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineBookmark
import java.io.IOException

/**
 * Pages of a user's collections; the first collections found end the view model's loading state.
 */
class UserCollectionsPagingSource(
    private val userId: String,
    private val repository: UserCollectionsRepository,
    private val viewModel: UserCollectionsViewModel,
) : PagingSource<Int, OnlineBookmark>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineBookmark> {
        val page = params.key ?: 0
        val (items, hasMore) = try {
            // Only key 0, which a null first-load key also becomes, asks the repository to start
            // over.
            repository.loadPage(userId, page == 0)
        } catch (e: IOException) {
            return LoadResult.Error(e)
        }
        if (items.isNotEmpty()) viewModel.loading.value = false
        // Page 2 with more results gives next key 3; no more ends the list.
        return LoadResult.Page(items, null, if (hasMore) page + 1 else null)
    }

    override fun getRefreshKey(state: PagingState<Int, OnlineBookmark>): Int? = null
}
