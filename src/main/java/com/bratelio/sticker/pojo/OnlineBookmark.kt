/*
 * Bookmark data parsed from JSON, with a view of the user's subscription and follow state.
 * Subscription state is kept in Prefs under a key built from id; the subscribeStatus field plays
 * no part in it. subscribe stores true and calls the bookmark API, while unsubscribe only stores
 * false.
 */
package com.bratelio.sticker.pojo

import app.sticker.api.BookmarkApiHelper
import app.ads.UserFollowHelper
import app.store.Prefs
import com.google.gson.Gson
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineBookmark(
    val id: String = "",
    val name: String = "",
    val state: Long? = null,
    val stickerCount: Long = 0,
    val subscribeCount: Long = 0,
    val authorInfo: OnlineBookmarkAuthorInfo? = null,
    val allowSearch: Long? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val previews: MutableList<OnlineBookmarkSticker> = arrayListOf(),
    val shortId: String? = null,
    var subscribeStatus: Int = 0,
) {


    val authorTypeName: String
        get() {
            // Only an author whose isArtist() is true gets "VUser"; a null authorInfo gives
            // "User".
            return if (authorInfo?.isArtist() == true) {
                "VUser"
            } else {
                "User"
            }
        }

    /**
     * Reads the local Prefs flag and defaults to false, so a bookmark never subscribed to on this
     * device reports false.
     */
    val isSubscribed: Boolean
        get() = Prefs.getInstance().getBoolean(localSubscribeStatusKey, false)

    val isFollowed: Boolean
        get() = UserFollowHelper.isFollowingUserId(authorInfo?.id)


    /**
     * The callback gets true right after subscribeBookmark is called; no result from that call is
     * passed on.
     */
    fun subscribe(function: ((Boolean) -> Unit)?) {
        Prefs.getInstance().put(localSubscribeStatusKey, true)
        BookmarkApiHelper.subscribeBookmark(this.id)
        function?.invoke(true)
    }

    fun unsubscribe(function: ((Boolean) -> Unit)?) {
        Prefs.getInstance().put(localSubscribeStatusKey, false)
        function?.invoke(true)
    }


    fun followUser(function: ((Boolean) -> Unit)?) {
        // Toggles rather than sets, so calling this twice undoes the follow; "BookMarkDetail" is
        // passed through as the source label.
        UserFollowHelper.toggleFollow(authorInfo?.id, "BookMarkDetail")
        function?.invoke(true)
    }

    private val localSubscribeStatusKey: String
        get() {
            // One key per bookmark id, shared by every instance with that id.
            return "bookmark:online_bookmark_subscribe_status:" + id
        }

    fun toJson(): String {
        return try {
            // Serialises with Gson, not Moshi; any exception gives an empty string.
            Gson().toJson(this)
        } catch (e: Exception) {
            ""
        }
    }
}
