/*
 * Pager builds a UserCollectionsPagingSource from the current query and filter on every load.
 * cachedIn keeps the loaded pages across configuration changes. loading starts true.
 */
package app.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.MutableStateFlow

class UserCollectionsViewModel : ViewModel() {

    /**
     * The factory reads this value, so a change applies from the next refresh.
     */
    var query = ""
    var filter =
        UserCollectionsRepository()
        private set


    val bookmarks = Pager(
        config =
        PagingConfig(
            pageSize = 18,
            prefetchDistance = 2
        ),
        pagingSourceFactory = {
            UserCollectionsPagingSource(query, filter, this)
        }
    ).flow.cachedIn(viewModelScope)

    val loading = MutableStateFlow(true)

}
