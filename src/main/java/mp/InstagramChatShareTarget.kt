/*
 * Share channel for Instagram direct messages. Media flagged as video has its file handed to
 * startImageShareByBmp, aimed at a photo share activity. Everything else goes to
 * findIntentAndShare with the title or text and a different handler activity.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import logging.Logger
import app.share2.ShareHelper

class InstagramChatShareTarget : ShareChannel {
    override val tag = "INSPM"
    override val value = "Chat"

    override val key: String
         get() = "com.instagram.android"

    override val iconRes: Int
        get() = R.drawable.icon_brand_ins_chat

    override fun onEvent(shareData: ShareData) {
        try {
            // Only an explicit true picks the file path; null media or a null flag falls through
            // to the text branch.
            if (shareData.media?.isVideo == true) {
                shareData.media?.file?.let { file ->
                    ShareHelper.startImageShareByBmp(
                        key,
                        file,
                        "com.instagram.direct.share.handler.DirectExternalMediaShareActivityPhoto"
                    )
                }
            } else {
                // The activity may be null here and no file is passed; the title takes priority
                // over the text.
                ShareHelper.findIntentAndShare(
                    shareData.activityRef?.get(), key, null,
                    shareData.title ?: shareData.text,
                    "com.instagram.direct.share.handler.DirectShareHandlerActivity"
                )
            }

        } catch (e: Exception) {
            // Failures from either branch are logged and swallowed.
            Logger.e("INSPM", e)
        }
    }

}
