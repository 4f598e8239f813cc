/*
 * Wraps bookmark creation as a suspend function value that can be launched in a coroutine and
 * returns the nullable API result.
 */
package app.favorites

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope

internal class CreateBookmarkCoroutine(
    private val bookmarkName: String
) : suspend (CoroutineScope) -> OnlineBookmark? {
    /**
     * The scope argument is unused; a null from the helper is passed straight through.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): OnlineBookmark? {
        return BookmarkApiHelper.createBookmark(bookmarkName)
    }
}
