/*
 * Share channel that passes the shared media file to ShareHelper.startImageShareByBmp under the
 * Discord package key, whatever its video flag; nothing is sent when media or its file is null.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import app.share2.ShareHelper

class DiscordShareTarget : ShareChannel {
    override val tag = "DSC"
    override val value = "Discord"

    override val key: String
        get() = "com.discord"

    override val iconRes: Int
        get() = R.drawable.icon_brand_discord

    override fun onEvent(shareData: ShareData) {
        shareData.media?.file?.let {
            ShareHelper.startImageShareByBmp(key, it)
        }
    }


}
