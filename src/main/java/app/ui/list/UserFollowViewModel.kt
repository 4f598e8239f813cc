/*
 * Holds the paged follow list for a screen. The Pager builds a new paging source from the current
 * userId and showFollowing each time it needs one. The flow is cached in viewModelScope, so
 * collectors that come back while the view model lives share the loaded pages.
 */
package app.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.sticker.api.UserFollowRepository

import com.bratelio.sticker.data.api.http.UserFollow

import kotlinx.coroutines.flow.Flow

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

class UserFollowViewModel : ViewModel() {

    val repository = UserFollowRepository()
    /**
     * Set both values before the flow is first collected; the source copies them when it is
     * created, so a later change takes effect only when a new source is built.
     */
    var showFollowing: Boolean = false
    var userId: String = ""

    val pagingFlow: Flow<PagingData<UserFollow>> = Pager(
        config = PagingConfig(
            pageSize = 30,
            prefetchDistance = 2
        ),
        pagingSourceFactory = {
            UserFollowPagingSource(
                userId = userId,
                showFollowing = showFollowing,
                repository = repository
            )
        }
    ).flow
        .cachedIn(viewModelScope)
}
