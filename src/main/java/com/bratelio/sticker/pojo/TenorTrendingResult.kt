/*
 * Holds one trending result item as Moshi or Gson parses it. Every field is nullable and defaults
 * to null, so keys missing from the JSON still parse.
 */
package com.bratelio.sticker.pojo

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter at build time. Under both libraries the media field reads
 * the JSON key media_formats.
 */
@JsonClass(generateAdapter = true)
data class TenorTrendingResult(
    val tags: List<Any?>? = null,
    val url: String? = null,
    @Json(name = "media_formats")
    @SerializedName("media_formats")
    val media: TenorTrendingMedia? = null,
    val created: Double? = null,
    val shares: Long? = null,
    val itemurl: String? = null,
    val composite: Any? = null,
    val hasaudio: Boolean? = null,
    val title: String? = null,
    val id: String? = null
)
