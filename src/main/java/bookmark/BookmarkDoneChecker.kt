/*
 * Suspending query that returns StickerHelper.isInFavoriteBook for the name given at construction,
 * and ignores the scope argument.
 */
package bookmark

import kotlinx.coroutines.CoroutineScope
import app.sticker.StickerHelper

// bookmarkDone 的后台查询：按名称检查是否已在收藏册中
internal class BookmarkDoneChecker(private val name: String) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return StickerHelper.isInFavoriteBook(name)
    }
}
