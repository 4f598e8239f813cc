/*
 * Moshi JSON config with a count defaulting to 2 and a delay defaulting to 10 * 1000 = 10000.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRecallConfig(val count: Int = 2, val delay: Long = 10 * 1000)
