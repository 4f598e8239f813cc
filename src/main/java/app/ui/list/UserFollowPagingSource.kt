package app.ui.list

import app.sticker.api.UserFollowRepository

import com.bratelio.sticker.data.api.http.UserFollow

import app.flow.B

import logging.Logger

import y3.w0_2
import y3.x0_2

class UserFollowPagingSource(
    private val userId: String,
    private val preferRemote: Boolean,
    private val repository: UserFollowRepository
) : w0_2<String, UserFollow>() {

    /**
     * This must match pageSize in UserFollowViewModel, because the end-of-list check below
     * compares against it.
     */
    private val pageSize = 30

    override fun c(): Boolean = true

    override fun d(state: x0_2<String, UserFollow>): String? {
        return null
    }

    override suspend fun f(params: w0_2.a_2<String>): w0_2.b_2<String, UserFollow> {
        return try {
            val cursor = params.a()
            // true loads the following list; false loads the followers list.
            val result = if (preferRemote) {
                repository.userFollowing(
                    userId = userId,
                    cursor = cursor,
                    limit = pageSize
                ).B()
            } else {
                repository.userFollowers(
                    userId = userId,
                    cursor = cursor,
                    limit = pageSize
                ).B()
            }
            // The next cursor is the last item's id. Example: 30 items continue from item 30's id,
            // while 12 items or an empty page end paging.
            val nextKey = if (result.lastOrNull() == null || result.size < pageSize) {
                null
            } else {
                result.lastOrNull()?.id
            }
            Logger.debug(
                "UserFollowListFragment",
                "load result -> $result"
            )
            w0_2.b_2.c_2(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )

        } catch (e: Throwable) {
            // Any Throwable becomes an error result instead of propagating.
            w0_2.b_2.a_2(e)
        }
    }
}
