/*
 * Local message whose constructor presets type 1002, status 1, a local question sender, the
 * creation time and a random id.
 */
package com.bratelio.sticker.pojo

import app.util2.UuidUtils

class AdminQuestionLocalIMMessage : LocalIMMessage() {

    init {
        type = 1002
        status = 1
        sender = IMMessage.Sender("local", "question")
        createTime = System.currentTimeMillis()
        id = UuidUtils.randomUuidNoDashes()
    }
}
