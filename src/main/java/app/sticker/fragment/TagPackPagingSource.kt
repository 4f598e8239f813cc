/*
 * Pages online sticker packs for one tag by wrapping the callback-based OnlinePackApi.loadTabPacks
 * in a callbackFlow and taking its first list. Keys are pack identifiers used as cursors, with
 * null or REFRESH meaning the first page. Each page ends the list when it holds fewer than 18
 * packs.
 */
package app.sticker.fragment

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.callback.PackLoadCallback
import app.sticker.api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

internal class TagPackPagingSource(
    private val tag: String,
) : PagingSource<String, OnlineStickerPack>() {
    /**
     * Sentinel key marking a user refresh rather than the initial load.
     */
    val REFRESH: String = "REFRESH"

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineStickerPack> {
        return try {
            // If the callback closes the flow without sending, first throws and the load becomes
            // an Error.
            val result = fetchPacks(params.key, tag).first()
            LoadResult.Page(
                data = result,
                prevKey = null,
                // A page shorter than 18 packs means there is nothing more to load.
                nextKey = if (result.size < 18) null else result.last().identifier,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * Every refresh restarts from the first page, ignoring the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineStickerPack>): String = REFRESH

    private fun fetchPacks(
        key: String?,
        tag: String,
    ): Flow<List<OnlineStickerPack>> {
        return callbackFlow {
            // For example, null gives isFirst true and refresh false, REFRESH gives both true, and
            // a pack identifier gives both false.
            val isFirst = key == null || key == REFRESH
            val refresh = key == REFRESH
            var callback: PackLoadCallback<OnlineStickerPack>? =
                object : PackLoadCallback<OnlineStickerPack> {
                    override fun onLoaded(
                        hasNext: Boolean,
                        allLoaded: Boolean,
                        packs: List<OnlineStickerPack>?,
                    ) {
                        // A null list sends nothing, so the close alone ends the flow empty.
                        packs?.let { trySend(it) }
                        close()
                    }

                    override fun onPreview(packs: List<OnlineStickerPack>?) {}

                    override fun onError(
                        packs: List<OnlineStickerPack>?,
                        reason: String?,
                    ) {
                        close()
                    }
                }
            OnlinePackApi.loadTabPacks(
                hashCode().toString(),
                "OnResume",
                isFirst,
                refresh,
                tag,
                false,
                callback
            )
            // Keeps the flow open until onLoaded or onError closes it, then drops the callback
            // reference.
            awaitClose {
                callback = null
            }
        }
    }
}
