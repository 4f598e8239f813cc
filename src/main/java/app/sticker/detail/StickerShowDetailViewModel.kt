/*
 * Backs a sticker detail screen: it loads the sticker, exposes a paged comment list, and posts,
 * reports and hides comments. Users and stickers named by comments are fetched on demand into
 * plain maps, and each fetch publishes a copied snapshot through a StateFlow. The comment flow
 * combines with those flows, so rows fill in as lookups finish. Blocked comment ids are read from
 * CommentReportStore when a page set is built and again through blackListFlow after each report.
 */
package app.sticker.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.sticker.api.CommentApiHelper
import app.sticker.api.OnlineStickerApi
import app.sticker.api.UserApi
import com.calrolin.user.User
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sticker.CommentReportStore

class StickerShowDetailViewModel(
    val stickerId: String,
    val fromId: String?
) : ViewModel() {


    /**
     * Written only after withContext returns, so back on viewModelScope's dispatcher; read
     * directly when a page set is mapped.
     */
    val userCache = HashMap<String, User>()
    val stickerCache = HashMap<String, OnlineSticker>()

    /**
     * Each emission is a toMap() copy, so later cache writes never mutate a map already handed to
     * collectors.
     */
    val userCacheFlow = MutableStateFlow<Map<String, User>>(HashMap())
    val stickerCacheFlow = MutableStateFlow<Map<String, OnlineSticker>>(HashMap())
    val blackListFlow = MutableStateFlow<List<String>>(ArrayList())

    fun fetchSticker(stickerId: String) {
        // Only finished loads are guarded: two calls before the first returns both hit the
        // network, and a null result is not cached, so a later call retries.
        if (stickerCache[stickerId] != null) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                OnlineStickerApi.loadOnlineStickerInfoDefault(stickerId, fromId, 20000L)
            }?.let {
                stickerCache[stickerId] = it
                stickerCacheFlow.emit(stickerCache.toMap())
            }
        }
    }

    fun fetchUser(userId: String) {
        if (userCache[userId] != null) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                UserApi.loadUser(userId, true, 20000L)
            }?.let {
                userCache[userId] = it
                userCacheFlow.emit(userCache.toMap())
            }
        }
    }

    // Paged comments without blocked or empty ones, joined with the cached users and stickers.
    val comments = Pager(
        config = PagingConfig(pageSize = 18, prefetchDistance = 1),
        pagingSourceFactory = {
            StickerCommentPagingSource(stickerId)
        }
    ).flow
        .map { pagingData ->
            // The block list is read once for each new page set.
            val list = withContext(Dispatchers.IO) {
                CommentReportStore.getBlockedCommentIds()
            }
            pagingData.filter {
                // A comment is kept when it is not blocked and has text or a sticker, e.g. blank
                // text with stickerId "s1" stays.
                !list.contains(it.id) && (!it.text.isNullOrBlank() || !it.stickerId.isNullOrBlank())
            }.map {
                // User and sticker may be null here when not loaded yet; the combines below refill
                // them from the latest maps.
                CommentContent.CommentData(it, userCache[it.userId], stickerCache[it.stickerId])
            }
        }
        .catch {  }
        .cachedIn(viewModelScope)
        .combine(userCacheFlow) { pagingData, userMap ->
            pagingData.map {
                CommentContent.CommentData(it.showCommentBean, userMap[it.showCommentBean.userId], it.sticker)
            }
        }.combine(stickerCacheFlow) { pagingData, stickerMap ->
            pagingData.map {
                CommentContent.CommentData(it.showCommentBean, it.user, stickerMap[it.showCommentBean.stickerId])
            }
        }.combine(blackListFlow) { pagingData, blacks ->
            pagingData.filter {
                val comment = it.showCommentBean
                // Comments without an id cannot match the block list and always pass.
                comment.id == null || !blacks.contains(comment.id)
            }
        }

    /**
     * Confirms the sticker exists (8 s timeout) before posting it as a comment on stickerId; emits
     * one Boolean, false when the sticker is missing, the send fails, or anything throws.
     */
    fun comment(id: String) : Flow<Boolean> {
        return flow {
            try {
                val reply = withContext(Dispatchers.IO) {
                    OnlineStickerApi.loadOnlineStickerInfoDefault(id, fromId, 8000L)
                }
                if (reply == null) {
                    emit(false)
                    return@flow
                }
                val flow = CommentApiHelper.sendStickerComment(
                    stickerId,
                    id,
                    null
                )
                // Only the first value from the send flow decides the result.
                var result = flow.first()
                emit(result?.isSuccess() == true)
            } catch (t : Throwable) {
                emit(false)
            }
        }
    }

    val stickerFlow = MutableStateFlow<OnlineSticker?>(null)
    fun fetch() {
        viewModelScope.launch {
            val sticker = withContext(Dispatchers.IO) {
                OnlineStickerApi.loadOnlineStickerInfoDefault(stickerId, fromId, 3000L)
            }
            // A failed load emits null, clearing any sticker shown before.
            stickerFlow.emit(sticker)
        }
    }

    fun fetchCommentBlackList() {
        viewModelScope.launch {
            val blocks = CommentReportStore.getBlockedCommentIds()
            blackListFlow.emit(blocks)
        }
    }

    fun reportComment(commentId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                CommentReportStore.reportComment(commentId)
            }
            // Refreshes blackListFlow so the final filter hides the reported comment.
            fetchCommentBlackList()
        }
    }
}
