/*
 * Pairs an enable switch with a list of tags. Both are required when it is parsed from JSON.
 */
package com.bratelio.sticker.moudle.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagConfig(
    @Json(name = "enable") val enable: Boolean,
    @Json(name = "tags") val tags: List<Tag>,
)
