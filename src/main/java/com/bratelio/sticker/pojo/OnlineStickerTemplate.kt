/*
 * Online sticker template whose getTemplate parses content with Gson and returns null when parsing
 * throws any exception.
 */
package com.bratelio.sticker.pojo

import com.google.gson.Gson
import com.bratelio.sticker.moudle.maker.StickerTemplate

data class OnlineStickerTemplate(
    val styleId: String,
    val content: String,
    val url: String,
    val bgId: String
) {
    fun getTemplate(): StickerTemplate? {
        var result: StickerTemplate? = null
        try {
            result = Gson().fromJson(content, StickerTemplate::class.java)
        } catch (e: Exception) {
        }
        return result
    }
}
