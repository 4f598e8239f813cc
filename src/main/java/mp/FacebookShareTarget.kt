/*
 * Share channel for the Facebook package that sends the media file through startImageShareByBmp.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import app.share2.ShareHelper

class FacebookShareTarget : ShareChannel {
    override val tag = "FaceBook"
    override val value = "Facebook"

    override val key: String
        get() = "com.facebook.katana"

    override val iconRes: Int
        get() = R.drawable.icon_brand_facebook

    override fun onEvent(shareData: ShareData) {
        // Stops when the activity reference is missing or already cleared, even though the
        // activity itself is not passed to the share call.
        if (shareData.activityRef?.get() == null) return
        shareData.media?.file?.let { file ->
            ShareHelper.startImageShareByBmp(key, file)
        }
    }

}
