/*
 * Creates a MineStickerViewModel carrying the given page type, whichever modelClass is requested.
 */
package app.sticker.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MineStickerViewModelFactory(private val mineStickerPageType:MineAction):ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MineStickerViewModel(mineStickerPageType) as T
    }
}
