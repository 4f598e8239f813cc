package app.feed

import app.callback.PackLoadCallback
import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The collections a user made: the online collection list, page by page, kept to those of that author.
 */
class UserCollectionsRepository {

    /**
     * One page for userId and whether more may follow; fromStart asks for the first page again.
     */
    suspend fun loadPage(userId: String, fromStart: Boolean): Pair<List<OnlineBookmark>, Boolean> =
        suspendCancellableCoroutine { cont ->
            BookmarkApiHelper.loadOnlineBookmarkList("user_$userId", "OnLoad", fromStart, true,
                object : PackLoadCallback<OnlineBookmark> {
                    override fun onLoaded(first: Boolean, second: Boolean, list: MutableList<OnlineBookmark>) {
                        if (cont.isActive) cont.resume(list.filter { it.authorInfo?.id == userId } to second)
                    }

                    override fun onError(list: MutableList<OnlineBookmark>?, msg: String?) {
                        if (cont.isActive) cont.resumeWithException(IOException(msg ?: "Collection list failed to load"))
                    }
                })
        }
}
