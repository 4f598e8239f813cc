/*
 * Loads trending results in pages and publishes them through three state flows: loading for
 * first-page loads, loadState as a numeric page status, and uiState with the result. Two loaders
 * share one nextCursor: loadTrending collects a repository flow, and loadTrendingStickers makes an
 * HTTP call whose callback parses stickers. The reasons OnPull and OnResume reset the cursor to
 * restart at the first page, while OnLoadMore keeps it.
 */
package app.search.tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigLoader
import logging.Logger
import app.sticker.api.TenorRepository
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch

class TenorTrendingViewModel : ViewModel() {
    companion object {}

    private val events = TenorRepository()
    /**
     * Shared by both loaders; null requests the first page.
     */
    private var nextCursor: String? = null

    val loading = MutableStateFlow(false)

    // 2 = loading, 3 = failed, 1 = more pages available, 4 = no next cursor
    val loadState = MutableStateFlow(0)
    /**
     * Null until the first load finishes, then holds the latest Success or Error.
     */
    val uiState = MutableStateFlow<TenorResult?>(null)

    fun loadTrending(reason: String) {
        Logger.d("TenorTrendingViewModel", "trending: $reason")
        if (reason == "OnPull" || reason == "OnResume") {
            nextCursor = null
        }
        viewModelScope.launch {
            // Load-more requests leave loading unchanged, so only first-page loads set it.
            if (reason != "OnLoadMore") {
                loading.value = true
            }
            loadState.value = 2
            events.trending(nextCursor, 20)
                .catch {
                    loading.value = false
                    loadState.value = 3
                    uiState.value = TenorResult.Error(it)
                }
                .collect {
                    loading.value = false
                    val posts = it?.results ?: emptyList()
                    // A missing or blank token marks the last page, e.g. next = "" gives a null
                    // cursor and loadState 4.
                    nextCursor = it?.next?.takeUnless { next -> next.isBlank() }
                    loadState.value = if (nextCursor == null) {
                        4
                    } else {
                        1
                    }
                    uiState.value = TenorResult.Success(posts, reason)
                }
        }
    }

    fun loadTrendingStickers(reason: String) {
        Logger.d("TenorTrendingViewModel", "trendingStickers: $reason")
        if (reason == "OnPull" || reason == "OnResume") {
            nextCursor = null
        }

        // Each handler relaunches in viewModelScope, so state updates run there whatever thread
        // the helper calls back on.
        val callback = object : ResultCallback<Result> {
            override fun onFailure(result: Result?) {
                viewModelScope.launch {
                    loading.value = false
                    loadState.value = 3
                }
            }

            override fun onSuccess(result: Result?) {
                viewModelScope.launch {
                    loading.value = false
                    // A null result only clears loading, leaving loadState at 2 and uiState
                    // unchanged.
                    result?.let {
                        Logger.d("TenorTrendingViewModel", "onSuccess: ${it.content}")
                        val data = it.content
                        val stickers = OnlineStickerParser.parseStickers(data)
                        // The next cursor is the last parsed sticker's id. If nothing is parsed,
                        // it becomes null and loadState becomes 4.
                        nextCursor = stickers?.lastOrNull()?.id
                        loadState.value = if (nextCursor != null) {
                            1
                        } else {
                            4
                        }
                        Logger.d("TenorTrendingViewModel", "onSuccess: emit ${TenorResult.Success(emptyList(),
                            reason, stickers)}")
                        // The post list is empty here; parsed stickers go in the third argument.
                        uiState.value = TenorResult.Success(emptyList(), reason, stickers)
                    }
                }
            }
        }
        viewModelScope.launch {
            if (reason != "OnLoadMore") {
                loading.value = true
            }
            loadState.value = 2
            // With a null cursor, after is sent empty to ask for the first page.
            withContext(Dispatchers.IO) {
                HttpApiHelper.get("/r/s/tabs/trendingAnims",
                    mapOf("after" to (nextCursor ?: ""),
                        "limit" to 18,
                        "anim" to 1,
                        "client_ver" to ConfigLoader.getInstance().appInstallTime),
                    listener = callback)
            }
        }
    }

}
