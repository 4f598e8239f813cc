/*
 * Holds a nullable name, title and sticker list, decoded from JSON by a generated Moshi adapter.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinderDetailEntity(
    val name: String?,
    val title: String?,
    val stickers: List<Sticker>?
)
