package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

/**
 * The "media_formats" object of a Tenor v2 result, holding only the two formats asked for.
 */
@JsonClass(generateAdapter = true)
data class TenorTrendingMedia(
    val gif: GIF? = null,
    val nanogif: NanoGIF? = null
)
