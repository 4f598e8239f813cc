/*
 * Reports StickerHelper.isInFavoriteBook for the title through onResult; a null or blank title, or
 * a null onResult, produces no call.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.sticker.StickerHelper

class ValidateTitleContinuation(
    private val title: String?,
    private val onResult: ((Boolean) -> Unit)?,
) {
    suspend operator fun invoke() {
        if (title.isNullOrBlank()) {
            return
        }
        onResult?.invoke(StickerHelper.isInFavoriteBook(title))
    }
}
