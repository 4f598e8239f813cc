/*
 * Local hint message that carries text, preset with type 1001, status 1, a local sender, the
 * creation time and a random id.
 */
package com.bratelio.sticker.pojo

import app.util2.UuidUtils
import org.json.JSONObject

class HintLocalIMMessage(var text: String) : LocalIMMessage() {

    init {
        type = 1001
        status = 1
        sender = IMMessage.Sender("local", "local")
        createTime = System.currentTimeMillis()
        id = UuidUtils.randomUuidNoDashes()
    }

    override fun supplyModel(json: JSONObject?) {
        super.supplyModel(json)
        // The base fields are filled by super first. A null json makes the !! throw, which is
        // caught here, so text stays unchanged.
        try {
            text = json!!.optString("text")
        } catch (e: Throwable) {
        }
    }
}
