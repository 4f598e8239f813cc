package com.bratelio.sticker.pojo

import org.json.JSONObject

/**
 * One chat message: its id, type, delivery status, sender and creation time (ms).
 */
open class IMMessage {
    var id: String? = null
    var type: Int = 0
    var status: Int = 0
    var sender: Sender? = null
    var createTime: Long = 0L

    class Sender(var id: String?, var name: String?)

    /**
     * Fills the common fields from a message's JSON.
     */
    open fun supplyModel(json: JSONObject?) {
        if (json == null) {
            return
        }
        id = json.optString("id", id)
        type = json.optInt("type", type)
        status = json.optInt("status", status)
        createTime = json.optLong("createTime", createTime)
        json.optJSONObject("sender")?.let { sender = Sender(it.optString("id"), it.optString("name")) }
    }
}
