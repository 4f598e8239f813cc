/*
 * Saves one mix sticker's file to the gallery on an IO coroutine, so the callback runs off the
 * main thread. When the item is not unlocked, the file is watermarked first. The callback gets
 * true with the saved file, or false with an empty list.
 */
package app.saver

import app.sticker.StickerFiles
import com.bratelio.sticker.pojo.MixSticker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import sticker.item.StickerItem

class MixStickerSaver(mixSticker: MixSticker) : StickerItem<MixSticker>(mixSticker) {

    private val tag = "MixStickerSaver"
    private val sticker get() = item

    override fun getItemId(): String {
        return sticker.onlineId
    }

    override fun collectFiles(callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val id = getItemId()
            val file = File(sticker.path)
            // A missing source file fails at once, before any watermarking.
            if (!file.exists()) {
                callback?.invoke(false, emptyList())
                return@launch
            }

            var newFile: File? = null
            var targetFile = file
            if (!isUnlocked) {
                val waterMarkFile = StickerFiles.addWatermark(file, id)
                Logger.d(tag, "waterMarkFile1 : ${waterMarkFile?.path}")
                // If watermarking returns null, the original unmarked file is saved instead.
                val markedFile = waterMarkFile ?: file
                Logger.d(tag, "waterMarkFile2 : ${markedFile.path}")
                targetFile = markedFile
            }

            if (file.exists())
                newFile = StickerFiles.saveToGallery(targetFile, id)

            // Success needs a returned file that also exists on disk.
            if (newFile != null && newFile.exists()) {
                Logger.d(tag, "success")
                callback?.invoke(true, listOf(newFile))
            } else {
                Logger.d(tag, "error")
                callback?.invoke(false, emptyList())
            }
        }
    }
}
