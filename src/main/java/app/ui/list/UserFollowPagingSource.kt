/*
 * Loads one page of a user's following or followers list from the repository, picking the list
 * with showFollowing. The key is a cursor, and the id of the last entry of a full page becomes the
 * key for the next load. Paging only moves forward, and any failure is returned as an error result
 * instead of being thrown.
 */
package app.ui.list

import app.sticker.api.UserFollowRepository

import com.bratelio.sticker.data.api.http.UserFollow

import kotlinx.coroutines.flow.first

import logging.Logger

import androidx.paging.PagingSource
import androidx.paging.PagingState

class UserFollowPagingSource(
    private val userId: String,
    private val showFollowing: Boolean,
    private val repository: UserFollowRepository
) : PagingSource<String, UserFollow>() {

    /**
     * A fixed request size; params.loadSize is not read, so every load, the first one included,
     * asks for 30 entries.
     */
    private val pageSize = 30

    /**
     * Lets Paging accept the same cursor for consecutive pages instead of rejecting the repeated
     * key.
     */
    override val keyReuseSupported: Boolean = true

    /**
     * With a null refresh key, a refresh always restarts from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, UserFollow>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, UserFollow> {
        return try {
            // Null on the first load, so the repository is called with after = null.
            val cursor = params.key
            val result = if (showFollowing) {
                repository.userFollowing(
                    userId = userId,
                    after = cursor,
                    limit = pageSize
                ).first()!!
            } else {
                repository.userFollowers(
                    userId = userId,
                    after = cursor,
                    limit = pageSize
                ).first()!!
            }
            // A short or empty page ends the list: 30 entries make the 30th entry's id the next
            // key, while 12 entries or none give null and stop paging.
            val nextKey = if (result.lastOrNull() == null || result.size < pageSize) {
                null
            } else {
                result.lastOrNull()?.id
            }
            Logger.debug(
                "UserFollowListFragment",
                "load result -> $result"
            )
            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )

        } catch (e: Throwable) {
            // Paging receives the failure as an error load state.
            LoadResult.Error(e)
        }
    }
}
