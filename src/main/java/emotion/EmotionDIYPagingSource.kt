/*
 * Loads a category's whole sticker list as one page. It takes the first emission of the repository
 * flow, reports a marker from the result to the optional callback, and returns a page with no
 * previous or next key, so paging never asks for more. Any thrown error becomes a load error.
 */
package emotion

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first

class EmotionDIYPagingSource(
    private val emotionRepository: EmotionRepository,
    private val category: String?,
    private val onFirstStickerLoaded: ((String?) -> Unit)? = null
) : PagingSource<String, OnlineSticker>() {
    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            params.key
            // first() waits for a single emission only, so later emissions of the flow are not
            // seen by this load.
            val result = emotionRepository.loadStickers(category).first()

            if (result.isNotEmpty()) {
                // 传递第一个内容的ID
                val firstId = result.first().id
                // 不足 50 条时回传 null
                val pageSize = if (result.size < 50) null else firstId
                onFirstStickerLoaded?.invoke(pageSize)
            } else {
                onFirstStickerLoaded?.invoke(null)
            }

            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * Lets consecutive loads use the same key without the paging library raising an error.
     */
    override val keyReuseSupported: Boolean = true

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        // Refresh always reuses this constant key, whatever the scroll position.
        return "force_refresh"
    }
}
