/*
 * Returns PackBoxHelper.isStickerBoxed for fileName with ".webp" appended, such as "a.webp" for
 * "a".
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.ads.PackBoxHelper

class WebpFileExistsContinuation(
    private val fileName: String,
) {
    suspend operator fun invoke(): Boolean {
        return PackBoxHelper.isStickerBoxed("$fileName.webp")
    }
}
