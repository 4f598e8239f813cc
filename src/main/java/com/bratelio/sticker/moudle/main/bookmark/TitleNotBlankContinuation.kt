/*
 * Returns StickerHelper.isInFavoriteBook for the stored title, passing the title through
 * unchanged.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.sticker.StickerHelper

class TitleNotBlankContinuation(
    private val title: String,
) {
    suspend operator fun invoke(): Boolean {
        return StickerHelper.isInFavoriteBook(title)
    }
}
