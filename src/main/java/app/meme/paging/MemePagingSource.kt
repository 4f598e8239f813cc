/*
 * Serves the meme list for an optional query as a Paging source, taking the first emission of the
 * repository's flow and returning it as one page with no previous or next key. Any throwable
 * raised while loading becomes an error result. Refresh always asks for a fixed key that load
 * ignores, so each refresh reloads the whole list.
 */
package app.meme.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import kotlinx.coroutines.flow.first
import logging.Logger
import maker.MakerMemeRepository

class MemePagingSource(
    private val query: String?,
    private val repository: MakerMemeRepository
) : PagingSource<String, MakerMemeEntity>() {

    private val tag = "MemePaging"

    private fun log(msg: String) {
        Logger.log(tag, msg)
    }

    override suspend fun load(
        params: LoadParams<String>
    ): LoadResult<String, MakerMemeEntity> {
        return try {

            // first() suspends until the flow emits once, then stops collecting, so later
            // emissions are not seen by this source.
            val moment = repository.loadMemeList(query).first()

            if (moment.isNotEmpty()) {
                log("加载到了")
                LoadResult.Page(
                    data = moment,
                    prevKey = null, // Only paging forward.
                    nextKey = null
                )
            } else {
                log("没加载到")
                // Nothing loaded: an empty page with no next key, so nothing more is appended.
                LoadResult.Page(
                    data = listOf(),
                    prevKey = null, // Only paging forward.
                    nextKey = null
                )
            }
        } catch (e: Throwable) {
            log("load error $e")
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, MakerMemeEntity>): String? {
        return "force_refresh"
    }

    override val jumpingSupported: Boolean
        get() = true
}
