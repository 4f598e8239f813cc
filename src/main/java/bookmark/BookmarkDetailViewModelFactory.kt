/*
 * Builds a BookmarkDetailViewModel for the stored id, whatever model class is requested.
 */
package bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarkDetailViewModelFactory(private val id: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BookmarkDetailViewModel(id) as T
}
