/*
 * Holds one tag entry: an image URL, display text, a tag value and a new flag.
 */
package com.bratelio.sticker.moudle.tag

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tag(
    val imagUrl: String,
    val text: String,
    val tag: String,
    val new: Boolean = false,
)
