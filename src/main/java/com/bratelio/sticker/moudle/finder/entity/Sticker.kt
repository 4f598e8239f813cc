/*
 * Holds one sticker that carries only a nullable url, decoded by a generated Moshi adapter.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sticker(
    val url: String?
)
