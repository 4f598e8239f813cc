/*
 * Looks up the bookmark link for a name as a launchable suspend function, giving an empty string
 * when no link exists.
 */
package app.favorites

import kotlinx.coroutines.CoroutineScope
import link.BookmarkLinkHelper

internal class LinkFetchCoroutine(
    private val bookmarkName: String,
    private val localName: String
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(coroutineScope: CoroutineScope): String {
        // Only the second element of the pair is used; null becomes "".
        return BookmarkLinkHelper.get(BookmarkLinkHelper.BookmarkLinkType.BOOKMARK, bookmarkName, localName).second ?: ""
    }
}
