/*
 * Keeps up to three recent search keywords in one stored preference array and mirrors them in a
 * StateFlow for observers. fetch reads the stored array on the IO dispatcher and publishes its
 * first three entries. record and delete write to storage first and then edit the current
 * in-memory list. They do not re-read storage, so fetch should run first to fill the flow.
 */
package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.store.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TenorSearchHistoryViewModel : ViewModel() {
    companion object {
        private const val maxSize = 3
    }

    val historyState: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())

    fun fetch() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                Prefs.store().getArray("tenor_search_word_history")
            }
            historyState.emit(result!!.toList().filterIndexed { index, s -> index < maxSize })
        }
    }

    fun record(keyword: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val history = Prefs.store().getArray("tenor_search_word_history").toMutableList()
                if (history.contains(keyword)) {
                    // An existing keyword leaves the stored order as it is, but the in-memory
                    // update below still moves it to the front.
                    return@withContext
                }
                history.add(0, keyword)
                // For example, stored [a, b, c] plus d becomes [d, a, b, c], which is cut to [d,
                // a, b].
                val cutHistory = history.filterIndexed { index, s ->
                    index < maxSize
                }

                Prefs.store().putArray("tenor_search_word_history", cutHistory.toTypedArray())
            }
            val newHistory = historyState.value.toMutableList()
            newHistory.remove(keyword)
            newHistory.add(0, keyword)
            historyState.emit(newHistory.filterIndexed { index, s -> index < maxSize })
        }
    }

    fun delete(keyword: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                Prefs.store()
                    .removeFromArray("tenor_search_word_history", keyword)
            }
            val newHistory = historyState.value.toMutableList()
            newHistory.remove(keyword)
            historyState.emit(newHistory.filterIndexed { index, s -> index < maxSize })
        }
    }
}
