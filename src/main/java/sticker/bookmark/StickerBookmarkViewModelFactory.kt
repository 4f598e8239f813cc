/*
 * Ignores modelClass and always creates a StickerDetailBookmarkViewModel for the stickerId,
 * returned through an unchecked cast to T.
 */
package sticker.bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StickerBookmarkViewModelFactory(
    private val stickerId: String,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StickerDetailBookmarkViewModel(stickerId) as T
    }
}
