/*
 * Returns whatever the suspending BookmarkRepository.fetchBookmark gives for this category key,
 * which may be null.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import com.bratelio.sticker.pojo.OnlineBookmark
import repository.BookmarkRepository

internal suspend fun createBookmarkBean(categoryKey: String): OnlineBookmark? {
    val bookmarkBean = BookmarkRepository.fetchBookmark(categoryKey)
    return bookmarkBean
}
