/*
 * Loads online bookmark info for an id, returning the API helper's result as is.
 */
package bookmark

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark

suspend fun CreateBookmarkFetcher(id: String): OnlineBookmark? =
    BookmarkApiHelper.loadOnlineBookmarkInfo(id)
