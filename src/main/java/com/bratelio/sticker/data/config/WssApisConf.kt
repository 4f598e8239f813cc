package com.bratelio.sticker.data.config

import com.calrolin.common.data.BaseDataModel
import com.google.gson.annotations.SerializedName

/**
 * host is the only mutable field. The reconnection fields read the snake_case keys named by
 * SerializedName.
 */
data class WssApisConf(
    var host: String = "https://chat.service.example",

    @field:SerializedName("reconnection_attempts")
    val reconnectionAttempts: Int = 0,

    @field:SerializedName("reconnection_delay")
    val reconnectionDelay: Long = 1000L,

    @field:SerializedName("reconnection_delay_max")
    val reconnectionDelayMax: Long = 5000L

) : BaseDataModel() {

    override fun toString(): String {
        return "WssApisConf(host=$host, reconnectionAttempts=$reconnectionAttempts, reconnectionDelay=$reconnectionDelay, reconnectionDelayMax=$reconnectionDelayMax)"
    }
}
