package app.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.store.Prefs
import app.sticker.api.BookmarkApiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.bookmark.StickerBookmarkUtils

/**
 * The user's favorites (sticker books): each book's name with the ids of the stickers in it, in
 * the stored order of the names.
 */
class FavorViewModel : ViewModel() {
    val favorites = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    fun refresh() {
        viewModelScope.launch {
            favorites.value = withContext(Dispatchers.IO) {
                BookmarkApiHelper.getFavorBookmarks().associateWith { name ->
                    Prefs.getInstance().getStringArray(BookmarkApiHelper.getStickerIdsKey(name)).filterNotNull()
                }
            }
        }
    }

    /** Adds an empty book under name, then reloads. */
    fun addFavorite(name: String) {
        StickerBookmarkUtils.createLocalBookmarkName(name, null) { refresh() }
    }
}
