/*
 * Acts as a pass-through screen for a notification tap. A NotificationBean extra of type 0 opens
 * that sticker and type 1 opens that pack, both tagged "Noti".
 */
package com.bratelio.sticker.moudle.message.function

import android.os.Bundle
import logging.Logger
import app.grid.NotificationBean
import app.nav.ContentOpener
import app.nav.TrackedActivity

class UserNotificationHandlerActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val obj = intent.getSerializableExtra("bean")
        if (obj is NotificationBean) {
            val packId = obj.id
            Logger.log("测试推送消息 ", "id = ${obj.id} portal = Noti")
            if (obj.type == 0) {
                ContentOpener.openStickerById(this, packId, "Noti")
            } else if (obj.type == 1) {
                ContentOpener.openPackById(this, packId, "Noti")
            }
        }
        // This is reached on every path, so the screen closes even when no bean or known type was
        // found.
        finish()
    }
}
