/*
 * Fetches search suggestions from SearchApi and publishes them through the suggests state flow.
 * loadSuggest resets page to 1 and collects apiRecordSuggest, a callbackFlow that starts one
 * fetchSuggestions call and forwards each callback batch until SuggestRequestCallback closes the
 * channel. Recording a keyword or clearing history runs on the IO dispatcher, then reloads.
 */
package search.suggest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.SearchApi
import callback.OnlineTagCallback
import app.callback.PackLoadCallback
import app.util2.CollectionUtils
import com.bratelio.sticker.pojo.SearchSuggest
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchSuggestViewModel : ViewModel() {

    /**
     * Replaced with a new list for each received batch; this class never mutates it in place.
     */
    val suggests = MutableStateFlow<LinkedList<SearchSuggest?>>(LinkedList())

    var hasMore = true
    var page = 1

    fun loadSuggest() = viewModelScope.launch {
        page = 1
        // Load errors are ignored
        apiRecordSuggest().catch { }.collect { data ->
            if (data != null) {
                // A fresh list is emitted rather than the received one, so suggests never holds
                // the callback's list object.
                val result = LinkedList<SearchSuggest?>()
                CollectionUtils.removeNulls(data)
                result.addAll(data)
                // Advanced once per non-null batch, so a later apiRecordSuggest call requests the following page.
                page++
                suggests.emit(result)
            }
        }
    }

    fun apiRecordSuggest(): Flow<List<SearchSuggest?>?> = callbackFlow {
        var callback: PackLoadCallback<SearchSuggest?>? = SuggestRequestCallback(this)
        // page and hasMore are read once here, when collection starts.
        SearchApi.fetchSuggestions(hasMore, page, callback)
        awaitClose {
            callback = null
        }
    }

    fun recordKeyword(keyword: String) {
        // loadSuggest starts only after the keyword call has returned.
        viewModelScope.launch {
            apiRecordKeyword(keyword)
            loadSuggest()
        }
    }

    private suspend fun apiRecordKeyword(keyword: String) {
        withContext(Dispatchers.IO) { SearchApi.recordSearchKeyword(keyword) }
    }

    fun clearHistory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { SearchApi.clearSearchHistory() }
            loadSuggest()
        }
    }

    /**
     * 专用于联想词Callback
     */
    private class SuggestRequestCallback(
        private val producer: ProducerScope<List<SearchSuggest?>?>,
    ) : OnlineTagCallback<SearchSuggest?>() {
        override fun onSuccess(success: Boolean, isEnd: Boolean, data: List<SearchSuggest?>?) {
            producer.trySend(data)
            // Any element with flag 0 ends the flow; for example, flags [1, 0] close the channel
            // after sending, which ends the collection in loadSuggest.
            if (data?.map { it?.flag }?.contains(0) == true) {
                producer.channel.close()
            }
        }

        override fun onFailure(data: List<SearchSuggest?>?, message: String?) {
            // Closing without a cause ends the flow normally, so the catch in loadSuggest is not
            // reached and nothing is emitted.
            producer.channel.close()
        }
    }

}
