/*
 * Asks BookmarkLinkHelper for a bookmark link, giving an empty string when none comes back.
 */
package bookmark

import link.BookmarkLinkHelper

suspend fun BookmarkLinkFallbackLoader(
    bookmarkId: String,
    url: String
): String {
    return BookmarkLinkHelper.getLink(
        BookmarkLinkHelper.BookmarkLinkType.BOOKMARK,
        bookmarkId,
        url
    ).second ?: ""
}
