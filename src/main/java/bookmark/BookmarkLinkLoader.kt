/*
 * Gets the link for the bookmark currently held in a Compose state.
 */
package bookmark

import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import link.BookmarkLinkHelper

suspend fun BookmarkLinkLoader(
    url: String,
    bookmarkState: State<OnlineBookmark?>
): String {
    // The state must already hold a bookmark, since a null value throws at the !! below.
    val bookmark = bookmarkState.value
    return BookmarkLinkHelper.getLink(
        BookmarkLinkHelper.BookmarkLinkType.BOOKMARK,
        bookmark!!.id,
        url
    ).second ?: ""
}
