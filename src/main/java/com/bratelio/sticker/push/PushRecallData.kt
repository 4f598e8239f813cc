/*
 * Push recall payload read by Moshi; only shortLink must be present and non-null.
 */
package com.bratelio.sticker.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRecallData(
    val title: String?,
    val subTitle: String?,
    val cover: String?,
    val shortLink: String,
)
