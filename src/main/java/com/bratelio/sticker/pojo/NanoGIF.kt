/*
 * Same shape as GIF: four optional fields, each defaulting to null, for Moshi.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NanoGIF constructor(
    val url: String? = null,
    val dims: List<Long>? = null,
    val preview: String? = null,
    val size: Long? = null,
)
