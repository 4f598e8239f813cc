/*
 * Share channel for WhatsApp with three exclusive branches. Media flagged as video goes to
 * startImageShareByBmp. Otherwise a non-blank title and sticker id become a link with a sticker
 * extra, and failing that, non-blank text is sent as a plain link.
 */
package mp

import android.util.Pair
import com.telegramsticker.tgsticker.R
import share.ShareChannel
import app.ads.WhatsAppHelper
import app.ads.WhitelistCheck
import ip.ShareData
import app.share2.ShareHelper
import core.AppContext

class WhatsAppShareTarget : ShareChannel {
    override val tag = "WA"
    override val value = "WhatsApp"

    /**
     * Read from WhitelistCheck on every access rather than fixed.
     */
    override val key: String
        get() = WhitelistCheck.whatsAppPackage

    override val iconRes: Int
        get() = R.drawable.icon_brand_wa

    override fun onEvent(shareData: ShareData) {
        if (shareData.media?.isVideo == true) {
            shareData.media?.file?.let { file ->
                ShareHelper.startImageShareByBmp(key, file)
            }
        } else if (!shareData.title.isNullOrBlank() && !shareData.stickerId.isNullOrBlank()) {
            // The sticker id goes in as a key-value pair named sticker; when both title and id are
            // present, the text is ignored.
            WhatsAppHelper.sendWhatsAppLinkWithExtras(
                AppContext.get(),
                shareData.title,
                Pair("sticker", shareData.stickerId)
            )
        } else if (!shareData.text.isNullOrBlank()) {
            WhatsAppHelper.sendWhatsAppLink(AppContext.get(), shareData.text)
        }
    }
}
