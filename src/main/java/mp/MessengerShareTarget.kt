/*
 * Share channel for Messenger that acts only on media flagged as video, sending its file through
 * startImageShareByBmp to a named handler activity; all other share data is ignored.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import app.share2.ShareHelper

class MessengerShareTarget : ShareChannel {
    override val tag = "FM"
    override val value = "Messenger"

    override val key: String
        get() = "com.facebook.orca"

    override val iconRes: Int
        get() = R.drawable.icon_brand_messenger

    override fun onEvent(shareData: ShareData) {
        if (shareData.media?.isVideo == true) {
            shareData.media?.file?.let { file ->
                ShareHelper.startImageShareByBmp(
                    key,
                    file,
                    "com.facebook.messenger.intents.ShareIntentHandler"
                )
            }
        }
    }

}
