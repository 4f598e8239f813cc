/*
 * Pages a sticker's comments forward only, keyed by the createTime of each page's last comment.
 * Each load logs a start event and takes the first list CommentApiHelper emits. It then logs Succ
 * or Fail under the same type tag.
 */
package app.sticker.detail

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker.api.CommentApiHelper
import app.ui.extensions.logPageEvent
import com.bratelio.sticker.pojo.ShowCommentBean
import kotlinx.coroutines.flow.first

class StickerCommentPagingSource(
    private val stickerId: String
) : PagingSource<Long, ShowCommentBean>() {
    private var lastKey: Long = 0
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ShowCommentBean> {
        val curKey = params.key
        // With lastKey at 0, a null key is Init and sends null, key 1700 is LoadMore and sends
        // 1700, and key 0 is Pull and sends null.
        val isRefresh = curKey == null || curKey != lastKey
        val loadType = if (isRefresh) { if (curKey == null) "Init" else "LoadMore" } else "Pull"
        return try {
            logPageEvent("Show", hashMapOf("type" to loadType), "Detail", "Comment", "List", "OnLoad")
            // If the first emission is null, !! throws, and the catch turns that into
            // LoadResult.Error; null entries in the list are dropped.
            val comments = CommentApiHelper.getStickerComments(stickerId, isRefresh, if (isRefresh) curKey else null).first()!!.filterNotNull()
            logPageEvent("Show", hashMapOf("type" to loadType), "Detail", "Comment", "List", "OnLoad", "Succ")
            LoadResult.Page(
                data = comments,
                prevKey = null,
                // a short page means there is nothing more to load
                nextKey = if (comments.isEmpty() || comments.size < 15) null
                else comments.last().createTime
            )
        } catch (t: Throwable) {
            logPageEvent("Show", hashMapOf("type" to loadType), "Detail", "Comment", "List", "OnLoad", "Fail")
            LoadResult.Error(t)
        }
    }

    /**
     * This returns lastKey, which is never reassigned from 0, so a refresh takes the Pull path.
     */
    override fun getRefreshKey(state: PagingState<Long, ShowCommentBean>): Long? {
        return lastKey
    }
}
