/*
 * Share channel for LINE. Media flagged as video goes to startImageShareByBmp, aimed at LINE's
 * picker activity. Otherwise the title or text is opened as a LINE share web link through an
 * ACTION_VIEW intent.
 */
package mp

import android.content.Intent
import android.net.Uri
import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import java.io.File
import logging.Logger
import app.share2.ShareHelper
import core.AppContext

class LineShareTarget : ShareChannel {
    override val tag = "LINE"
    override val value = "Line"

    override val key: String
        get() = "jp.naver.line.android"

    override val iconRes: Int
        get() = R.drawable.icon_brand_line

    private fun shareImage(file: File) {
        Logger.d("LINE", "imgShare")
        ShareHelper.startImageShareByBmp(
            key,
            file,
            "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
        )
    }

    override fun onEvent(shareData: ShareData) {
        // The file is used only when the video flag is true; other media fall through to the text
        // path.
        val file = if (shareData.media?.isVideo == true)
            shareData.media?.file
        else null

        if (file != null) {
            shareImage(file)
            return
        }
        val text = shareData.title ?: shareData.text
        if (text != null) {
            try {
                // Uri.encode escapes the whole message, so text "Cats" yields
                // share?text=Tap%20to%20download%20stickers%20Cats.
                val url = "https://line.me/R/share?text=" + Uri.encode("Tap to download stickers $text")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK is needed because the launch goes through the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.get().startActivity(intent)
            } catch (e: Exception) {
                Logger.e("Line", e)
            }
        }

    }

}
