/*
 * Holds an app update descriptor read from JSON; version and type are required, and the other four
 * fields are optional.
 */
package com.bratelio.sticker.moudle.update

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppUpdateConfig(
    /**
     * 应用版本信息
     * */
    val version: String,
    val type: Int,
    /**
     * 远程下载地址
     * */
    val url: String?,
    val dayCount: Int?,
    val duration: Long?,
    val limit: Int?
)
