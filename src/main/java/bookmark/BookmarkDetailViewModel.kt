/*
 * Loads one bookmark by id on the IO dispatcher and publishes it through four state flows: the
 * bookmark, its preview stickers, whether the signed-in user is its author, and whether it has no
 * previews.
 */
package bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.BookmarkApiHelper
import com.calrolin.user.UserManager
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkDetailViewModel(val id: String) : ViewModel() {
    val bookmark = MutableStateFlow<OnlineBookmark?>(null)
    val owner = MutableStateFlow(false)
    val previews = MutableStateFlow<List<OnlineBookmarkSticker>>(arrayListOf())
    val empty = MutableStateFlow(false)

    fun fetch() {
        viewModelScope.launch {
            val fetched: OnlineBookmark? = withContext(Dispatchers.IO) {
                BookmarkApiHelper.loadOnlineBookmarkInfo(id)
            }
            // A null result returns before any emit, so every flow keeps its earlier value.
            fetched ?: return@launch
            bookmark.emit(fetched)
            previews.emit(fetched.previews ?: arrayListOf())
            owner.emit(UserManager.getInstance().userId == fetched.authorInfo?.id)
            // Null and empty previews both count as empty.
            empty.emit(fetched.previews.isNullOrEmpty())
        }
    }
}
