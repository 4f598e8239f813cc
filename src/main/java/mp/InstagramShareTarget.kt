/*
 * Share channel that passes the media file, which may be null, to the aliased ShareUtils.sendIns
 * with a null first argument, logging any exception instead of letting it reach the caller.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import app.ads.ShareHelper as ShareUtils
import ip.ShareData
import logging.Logger

class InstagramShareTarget : ShareChannel {
    override val tag = "INS"
    override val value = "Instagram"

    override val key: String
        get() = "com.instagram.android"

    override val iconRes: Int
        get() = R.drawable.icon_brand_ins

    override fun onEvent(shareData: ShareData) {
        try {
            ShareUtils.sendIns(null, shareData.media?.file)
        } catch (e: Exception) {
            Logger.e("INS", e)
        }
    }
}
