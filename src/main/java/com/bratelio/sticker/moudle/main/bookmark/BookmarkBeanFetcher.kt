/*
 * Suspending lookup that passes a name to BookmarkApiHelper and returns its nullable online
 * bookmark unchanged.
 */
package com.bratelio.sticker.moudle.main.bookmark

import com.bratelio.sticker.pojo.OnlineBookmark
import app.sticker.api.BookmarkApiHelper

internal suspend fun BookmarkBeanFetcher(name: String): OnlineBookmark? {
    return BookmarkApiHelper.loadOnlineBookmarkInfo(name)
}
