/*
 * Moshi-serializable config pairing two optional items, main and add, either of which may be null.
 */
package com.bratelio.sticker.moudle.make.noti

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FenteVioConfig(
    val main: FenteVioConfigItem?,
    val add: FenteVioConfigItem?
)
