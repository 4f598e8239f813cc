package com.bratelio.sticker.moudle.main.bookmark

import link.BookmarkLinkHelper

// Returns an empty string when no link could be built.
internal fun BookmarkStickerLinkFetcher(id: String, name: String): String {
    // The id is passed in directly, so no loaded bookmark state is needed.
    return BookmarkLinkHelper.buildShareLink(
        BookmarkLinkHelper.BookmarkLinkType.BOOKMARK,
        id,
        name
    ).second ?: ""
}
