/*
 * Supplies Paging 3 with a user's online sticker packs by turning a callback-based loader into a
 * flow and taking its first list. Each load starts a new request, and page keys count up from 0.
 */
package app.sticker.mine

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.sticker.api.OnlinePackApi
import callback.OnlineTagCallback
import app.callback.PackLoadCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

class MinePackDownloadPagingSource(val userId: String) : PagingSource<Int, OnlineStickerPack>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineStickerPack> {
        return try {
            // Only the first page (key null or 0) is passed as useCache = true. Every later key
            // turns caching off, while refresh is always true.
            val isRefresh = params.key == null || params.key == 0
            val nextPageStickers =
                loadPack(isRefresh, true).first()
            // With key null and 12 packs returned, nextKey is 1. Any result under 12 packs ends
            // paging.
            LoadResult.Page(
                data = nextPageStickers,
                prevKey = null,
                nextKey = if (nextPageStickers.size < 12) null else (params.key ?: 0) + 1
            )
        } catch (err: Throwable) {
            LoadResult.Error(err)
        }
    }

    private fun loadPack(
        useCache: Boolean,
        refresh: Boolean
    ): Flow<List<OnlineStickerPack>> {
        // Bridges the callback-based pack loader into a flow that closes after one result
        return callbackFlow {
            var callback: PackLoadCallback<OnlineStickerPack>? =
                object : OnlineTagCallback<OnlineStickerPack>() {
                    override fun onError(
                        oldData: List<OnlineStickerPack>?,
                        errMsg: String?
                    ) {
                        // Closing without sending makes first() throw NoSuchElementException, and
                        // the catch turns that into LoadResult.Error.
                        channel.close()
                    }

                    override fun onSuccess(
                        emptyData: Boolean,
                        hasMoreData: Boolean,
                        data: List<OnlineStickerPack>?
                    ) {
                        // Null data sends nothing, so it fails the same way as onError.
                        data?.let { trySend(it) }
                        channel.close()
                    }
                }
            // The tag comes from this source instance's hash code.
            var tag = this@MinePackDownloadPagingSource.hashCode().toString()
            OnlinePackApi.loadUserPackList(
                tag,
                "OnLoad",
                userId,
                useCache,
                refresh,
                1,
                false,
                callback!!
            )
            // This keeps the producer open until a callback closes the channel or first() cancels
            // collection.
            awaitClose {
                callback = null
            }
        }
    }

    override val jumpingSupported: Boolean
        get() = true

    override fun getRefreshKey(state: PagingState<Int, OnlineStickerPack>): Int? {
        // A null key makes invalidation restart from the first page.
        return null
    }

}
