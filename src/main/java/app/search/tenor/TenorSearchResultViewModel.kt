package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Holds search UI state in three public flows plus a private page cursor; each search call updates
 * them in the order loading, loadState, then searchResults.
 */
class TenorSearchResultViewModel : ViewModel() {

    private val repository:TenorRepository = TenorRepository()

    companion object{
        const val SPAN_COUNT = 8
    }

    /**
     * Null until the first search ends; each Success also carries the portal, so a collector can
     * tell a load-more page from a fresh result set.
     */
    val searchResults = MutableStateFlow<TenorSearchResultState?>(null)
    /**
     * Raised only for searches that are not load-more, and cleared on both success and failure.
     */
    val loading = MutableStateFlow(false)
    // 加载更多初始状态：idle
    val loadState = MutableStateFlow<Int>(0)
    /**
     * Paging token from the last response, which the next request sends; null requests the first
     * page.
     */
    private var nextKey: String? = null
    private val pageSize: Int = 20



    fun search(keyword: String, portal: String) {
        Logger.d("TenorSearchResultViewModel", "search: keyword=$keyword;portal=$portal")
        // Only a load-more continues from the previous page's token; any other portal resets
        // the cursor.
        if (portal != "OnLoadMore"){
            nextKey = null
        }
        viewModelScope.launch {
            if (portal != "OnLoadMore") {
                loading.emit(true)
            }
            // 加载中
            loadState.emit(2)
            repository.search(keyword, nextKey,pageSize)
                .catch {
                    loading.emit(false)
                    // 加载失败
                    loadState.emit(3)
                    // Failures arrive on the same stream as results, wrapped as Error.
                    searchResults.emit(TenorSearchResultState.Error(it))
                }
                .collect { bean ->
                    loading.emit(false)
                    // A null response yields an empty Success, not an Error.
                    val result = bean?.results ?: emptyList()
                    // A blank token counts as having no next page: next = "" gives nextKey null,
                    // so loadState becomes 4.
                    nextKey = bean?.next?.takeIf { it.isNotBlank() }
                    // 有下一页：加载完成，等待下次加载
                    loadState.emit(if (nextKey != null) 1 else 4)
                    searchResults.emit(TenorSearchResultState.Success(result, portal))
                }
        }
    }
}
