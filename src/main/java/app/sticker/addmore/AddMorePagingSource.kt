/*
 * Loads the top online stickers page by page, using the id of the last sticker on the previous
 * page as the cursor. The key tells the case apart: null is the first load, the sentinel is a
 * pull-to-refresh, and any other value is a load-more. The fetch runs on the IO dispatcher, with
 * start, success and failure events logged around it. When the first load or a refresh fails,
 * default stickers come back as a single final page; when a load-more fails, an error result is
 * returned instead.
 */
package app.sticker.addmore

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.sticker.api.OnlineStickerApi
import app.sticker.api.OnlineStickerRepository
import app.sticker.api.StickerListType
import app.ui.extensions.logPageEvent
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddMorePagingSource : PagingSource<String, OnlineSticker>() {
    /**
     * Sentinel key that marks a pull-to-refresh rather than a real cursor.
     */
    private val refreshKey = "REFRESH"

    /**
     * Set to true because every refresh is given the same constant key.
     */
    override val keyReuseSupported: Boolean
        get() = true

    // The refresh key is used for subsequent refresh calls to PagingSource.load after the initial load
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        return refreshKey
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        val refresh = params.key == refreshKey
        // A refresh starts from the top like a first load, so the cursor is null.
        var oldLast = if (refresh) null else params.key
        // For example, "REFRESH" logs "Pull", null logs "Init", and an id logs "LoadMore".
        val type = if (params.key == refreshKey) "Pull" else if (params.key == null) "Init" else "LoadMore"
        try {
            logPageEvent("Show", mapOf("type" to type), "AddMore", "Sticker", "List", "OnLoad")
            val stickers = withContext(Dispatchers.IO) {
                OnlineStickerRepository.fetchStickers(
                    StickerListType.TOP,
                    oldLast,
                    !refresh,
                    this@AddMorePagingSource.hashCode().toString()
                )
            }
            // A failed fetch (null) ends in the error result below. Fewer than 18 stickers marks the last page and a null nextKey stops paging; a full
            // page of 18 uses its last id as the next cursor.
            val nextLast = if (stickers!!.size < 18) null else stickers.last().id
            logPageEvent(
                "Show",
                mapOf("type" to type),
                "AddMore",
                "Sticker",
                "List",
                "OnLoad",
                "Succ"
            )
            // prevKey is null because pages are only appended, never prepended.
            return LoadResult.Page(
                data = stickers,
                prevKey = null,
                nextKey = nextLast
            )
        } catch (e: Throwable) {
            // Cancellation is rethrown so it is not turned into a fallback page or an error.
            if (e is CancellationException) throw e
            logPageEvent(
                "Show",
                mapOf("type" to type),
                "AddMore",
                "Sticker",
                "List",
                "OnLoad",
                "Fail"
            )
            val key = oldLast
            // A null cursor means the first load or a refresh failed.
            return if (key == null) {
                LoadResult.Page<String, OnlineSticker>(OnlineStickerApi.loadDefaultStickers(false, false), null, null)
            } else {
                LoadResult.Error(e)
            }
        }
    }
}
