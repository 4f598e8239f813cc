/*
 * Share channel that logs the attempt and passes any media file, whatever its video flag, to
 * ShareHelper.startImageShare under the Telegram package key.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import logging.Logger
import app.share2.ShareHelper

class TelegramShareTarget : ShareChannel {
    override val tag = "TLG"
    override val value = "Telegram"

    override val key: String
        get() = "org.telegram.messenger"

    override val iconRes: Int
        get() = R.drawable.icon_brand_tele

    override fun onEvent(shareData: ShareData) {
        Logger.d("Telegram", "imgShare")
        shareData.media?.file?.let { file ->
            ShareHelper.startImageShare(key, file)
        }
    }
}
