/*
 * Loads the stored sticker ids of one bookmark from local preferences as a list, as a launchable
 * suspend function.
 */
package app.favorites

import app.store.Prefs
import app.sticker.api.BookmarkApiHelper
import kotlinx.coroutines.CoroutineScope

internal class FetchDataCoroutine(
    private val bookmarkName: String
) : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(coroutineScope: CoroutineScope): List<String> {
        // The preference key comes from the bookmark name, so each bookmark reads its own array.
        val key = BookmarkApiHelper.getStickerIdsKey(bookmarkName)

        return Prefs.get().getArray(key).toList()
    }
}
