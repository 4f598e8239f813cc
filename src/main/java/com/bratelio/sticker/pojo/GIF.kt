/*
 * GIF record for Moshi whose four fields are all optional and default to null.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GIF constructor(
    val url: String? = null,
    val dims: List<Long>? = null,
    val preview: String? = null,
    val size: Long? = null,
)
