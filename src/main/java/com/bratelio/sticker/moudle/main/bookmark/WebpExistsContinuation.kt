/*
 * Asks PackBoxHelper.isStickerBoxed about fileName plus ".webp", so "cat" becomes "cat.webp".
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.ads.PackBoxHelper

class WebpExistsContinuation(
    private val fileName: String,
) {
    suspend operator fun invoke(): Boolean {
        return PackBoxHelper.isStickerBoxed("$fileName.webp")
    }
}
