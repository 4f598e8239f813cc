package com.bratelio.sticker.moudle.main.bookmark

import app.sticker.StickerHelper

import kotlinx.coroutines.CoroutineScope

/**
 * The background read of bookmarkDone: whether the sticker is now in a favorite book. If the
 * lookup throws, the exception reaches the caller and nothing is returned.
 */
internal class BookmarkDoneCoroutine(
    internal val name: String
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return StickerHelper.isInFavoriteBook(name)
    }
}
