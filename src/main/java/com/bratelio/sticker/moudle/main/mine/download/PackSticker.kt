/*
 * JSON model of one sticker, where only newThumb may be null.
 */
package com.bratelio.sticker.moudle.main.mine.download

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackSticker(
    val original: String,
    val newThumb: String?,
    val id: String
)
