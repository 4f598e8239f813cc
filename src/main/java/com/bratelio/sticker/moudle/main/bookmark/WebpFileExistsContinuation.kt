package com.bratelio.sticker.moudle.main.bookmark

import storage.StickerFiles

class WebpFileExistsContinuation(
    private val fileName: String,
) {
    suspend operator fun invoke(): Boolean {
        // Same check as WebpExistsContinuation: the ".webp" suffix is always appended.
        return StickerFiles.exists("$fileName.webp")
    }
}
