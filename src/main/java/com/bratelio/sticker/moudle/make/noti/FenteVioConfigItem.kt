package com.bratelio.sticker.moudle.make.noti

import com.squareup.moshi.JsonClass

/**
 * One notification prompt rule: how often it may show (count within duration, maxCount in all)
 * and which dialog style it uses; a null style means the default one.
 */
@JsonClass(generateAdapter = true)
data class FenteVioConfigItem(
    val count: Int,
    val duration: Int,
    val maxCount: Int,
    val style: Int?
)
