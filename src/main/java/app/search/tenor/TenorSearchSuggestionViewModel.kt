/*
 * Holds the latest trending-term suggestions, starting as an empty Success. fetch collects
 * repository.trendingTerms in viewModelScope, so collection is cancelled when the ViewModel is
 * cleared.
 */
package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSearchSuggestionViewModel : ViewModel() {

    private val repository = TenorRepository()

    val suggestionState = MutableStateFlow<SuggestionsResult>(SuggestionsResult.Success(listOf()))

    fun fetch() {
        viewModelScope.launch {
            repository.trendingTerms()
                .catch {
                    // A failure upstream is published as Error and ends this collection; a later
                    // fetch call starts over.
                    suggestionState.emit(SuggestionsResult.Error(it))
                }
                .collect { result ->
                    suggestionState.emit(SuggestionsResult.Success(result?.results?: listOf()))
                }
        }
    }
}
