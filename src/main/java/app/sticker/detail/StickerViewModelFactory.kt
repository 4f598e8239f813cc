/*
 * Builds the sticker detail view model from a sticker id and optional extra; it ignores modelClass
 * and always returns that one type.
 */
package app.sticker.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StickerViewModelFactory(
    private val stickerId: String,
    private val extra: String?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StickerShowDetailViewModel(stickerId, extra) as T
    }
}
