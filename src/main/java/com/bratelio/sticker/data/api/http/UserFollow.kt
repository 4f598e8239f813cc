/*
 * Moshi JSON model with required id and name strings and nullable desc and photoUrl strings.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserFollow(
    val id: String,
    val name: String,
    val desc: String?,
    val photoUrl: String?
)
