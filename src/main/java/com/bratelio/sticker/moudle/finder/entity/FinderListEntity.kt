/*
 * Holds one list entry with nullable code, url, name and cover strings and two nullable Int
 * fields, anim and stickerCount, decoded by a generated Moshi adapter.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinderListEntity(
    val code: String?,
    val url: String?,
    val name: String?,
    val cover: String?,
    val anim: Int?,
    val stickerCount: Int?
)
