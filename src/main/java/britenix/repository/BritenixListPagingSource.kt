/*
 * Loads entities for Paging one batch at a time. Each load takes the first list the repository's
 * flow emits and keys the next batch by the last item's id, moving forward only. Errors are logged
 * and returned as load errors.
 */
package britenix.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import kotlinx.coroutines.flow.first
import logging.Logger

class BritenixListPagingSource(
  private val britenixListRepository: BritenixListRepository,
  private val tag: String? = null
) : PagingSource<String, BritenixListEntity>() {
  override suspend fun load(
    params: LoadParams<String>
  ): LoadResult<String, BritenixListEntity> {
    return try {
      // The first load has no key, so an empty string is passed; since it is not null, the
      // repository keeps its current page counter.
      val key = params.key ?: ""
      val stickers = britenixListRepository.loadBritenixList(key).first()
      // only a full page can be followed by another one
      val nextKey: String? = if (stickers.isNotEmpty() && stickers.size >= 50) {
        // For example, 50 items give the 50th item's id as the next key, while 49 items end
        // paging.
        stickers.last().id
      } else {
        null
      }
      LoadResult.Page(
        data = stickers,
        prevKey = null,
        nextKey = nextKey
      )
    } catch (e: Throwable) {
      Logger.error(TAG, "error ", e)
      LoadResult.Error(e)
    }
  }

  override fun getRefreshKey(state: PagingState<String, BritenixListEntity>): String? {
    return "force_refresh"
  }

  override val keyReuseSupported: Boolean
    get() = true

  companion object {
    private const val TAG = "BritenixListR"
  }
}
