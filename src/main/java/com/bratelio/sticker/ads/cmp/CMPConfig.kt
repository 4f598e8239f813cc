/*
 * Configuration that Moshi reads from JSON; each default applies when its key is absent.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CMPConfig(
    // 开启CMP的时间，默认为2024-1-16
    val enable_time: Long = 1705382400_000,
    val update_timeout: Long = 8000L,
    val retry_mode:Int = 0
) {
    companion object
}
