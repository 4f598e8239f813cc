/*
 * Holds Tenor categories for the UI in categoriesState, which stays null until fetch() emits a
 * Success or an Error.
 */
package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorCategoriesModel: ViewModel() {

    private val repository = TenorRepository()
    val categoriesState = MutableStateFlow<TagsResult?>(null)

    fun fetch() {
        // The collection is cancelled when the ViewModel is cleared, and each fetch() call starts
        // another collector.
        viewModelScope.launch {
            repository.categories()
                .catch { e ->
                    categoriesState.emit(TagsResult.Error(e))
                }
                .collect {
                    // A null response becomes an empty Success, not an Error.
                    categoriesState.emit(TagsResult.Success(it?.tags ?: emptyList()))
                }
        }
    }
}
