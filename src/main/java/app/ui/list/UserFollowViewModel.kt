package app.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.sticker.api.UserFollowRepository

import com.bratelio.sticker.data.api.http.UserFollow

import app.flow.f_2

import y3.a
import y3.q0_2
import y3.r0_2
import y3.s0_2

class UserFollowViewModel : ViewModel() {

    val repository = UserFollowRepository()
    var showFollowers: Boolean = false
    /**
     * Both values are read only when the factory creates a new source. Set them before collection
     * starts; later changes apply only to sources created after.
     */
    var userId: String = ""

    /**
     * pageSize 30 must match UserFollowPagingSource, which treats a shorter page as the end.
     */
    val pagingFlow: f_2<s0_2<UserFollow>> = q0_2(
        config = r0_2(
            pageSize = 30,
            prefetchDistance = 2
        ),
        pagingSourceFactory = {
            UserFollowPagingSource(
                userId = userId,
                preferRemote = showFollowers,
                repository = repository
            )
        }
    ).a()
        .a(viewModelScope)
}
