/*
 * Share channel that decodes the media file into a bitmap and inserts it into the device image
 * store. It then opens an smsto: intent that carries the resulting content URI as a stream extra.
 */
package mp

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData
import java.io.FileInputStream
import java.util.Calendar
import logging.Logger
import core.AppContext

class SmsShareTarget : ShareChannel {
    override val tag = "MSG"
    override val value = "Meseege"

    override val key: String
         get() = ""
    override val isSelected: Boolean
        get() = true
    override val iconRes: Int
        get() = R.drawable.icon_brand_message

    override fun onEvent(shareData: ShareData) {
        try {
            shareData.media?.file?.let {
                val inputStream = FileInputStream(it)
                // use closes the stream once decoding finishes, even if decoding throws.
                val bitmap = inputStream.use { stream -> BitmapFactory.decodeStream(stream) }
                // The stored title is IMG followed by the current Date's toString, so it differs
                // between shares made at different times.
                val uri = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        AppContext.get().contentResolver,
                        bitmap,
                        "IMG${Calendar.getInstance().time}",
                        null
                    )
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("android.intent.extra.STREAM", uri)
                // The image is already stored before this check, so it stays in the image store
                // even when no app handles smsto:.
                if (intent.resolveActivity(AppContext.get().packageManager) != null) {
                    AppContext.get().startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // Any failure, including a missing file, is logged and not rethrown.
            Logger.e("SMS", e)
        }
    }

}
