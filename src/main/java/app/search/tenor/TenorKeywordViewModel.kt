/*
 * Holds search-box state: the current keyword, the autocomplete suggestions fetched for it, and a
 * stream of keywords the user picks. fetchSuggestions reads keyword at call time, so keyword must
 * be updated before it is called.
 */
package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorKeywordViewModel : ViewModel() {

    val keyword = MutableStateFlow("")
    /**
     * Replay is 0, so a selection emitted while nothing collects is lost rather than kept for a
     * later collector.
     */
    val selections = MutableSharedFlow<String>(0)
    val suggestions = MutableStateFlow<List<String>>(emptyList())
    private val repository = TenorRepository()

    fun fetchSuggestions() {
        viewModelScope.launch {
            // Errors from the autocomplete flow are swallowed and leave the previous suggestions;
            // a null response or null results yields an empty list.
            repository.autocomplete(keyword.value).catch { }
                .collect { suggestions.emit(it?.results.orEmpty()) }
        }
    }

    fun selectKeyword(keyword: String) {
        viewModelScope.launch {
            selections.emit(keyword)
        }
    }
}
