/*
 * Two integers, num and style, that Moshi reads from and writes to JSON.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlashNotiRequestConfig(val num : Int, val style: Int)
