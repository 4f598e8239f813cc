package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import link.BookmarkLinkHelper

// Returns an empty string when no link could be built.
internal fun BookmarkLinkFetcher(name: String, bookmarkState: State<OnlineBookmark?>): String {
    val type = BookmarkLinkHelper.BookmarkLinkType.BOOKMARK
    // This throws if no bookmark is loaded yet, so call it only once bookmarkState holds a value.
    val bookmark = bookmarkState.value!!
    return BookmarkLinkHelper.buildShareLink(
        type,
        bookmark.id,
        name
    ).second ?: ""
}
