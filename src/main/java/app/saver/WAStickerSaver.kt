/*
 * Saves one sticker from its existing file path to the gallery on an IO coroutine. It adds a
 * watermark when the item is locked or unlockOverride is true, then reports one file or a failure
 * through onResult.
 */
package app.saver

import logging.Logger
import app.sticker.StickerFiles
import com.bratelio.sticker.pojo.WASticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.item.StickerItem
import java.io.File

class WAStickerSaver(waSticker: WASticker) : StickerItem<WASticker>(waSticker) {
    private val tag = "Saver.VirtualSticker"

    override fun getItemId(): String {
        // For example, an internalFileName of "s1.webp" gives the id "s1".
        return item.internalFileName.replace(".webp", "")
    }

    override fun collectFiles(onResult: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val stickerId = getItemId();
            var sticker = File(item.path)
            // A missing source file is reported as a failure immediately, with no watermark or
            // save attempted.
            if (!sticker.exists()) {
                onResult?.invoke(false, listOf())
                return@launch
            }

            var targetFile = sticker //要保存的文件

            if (!isUnlocked || unlockOverride == true) {
                // No existence check is needed here because the source was just confirmed. A null
                // result falls back to the original file.
                val waterMarkFile = StickerFiles.addWatermark(sticker, stickerId)
                Logger.log(tag, "waterMarkFile1 : ${waterMarkFile?.path}")
                targetFile = waterMarkFile ?: targetFile
                Logger.log(tag, "waterMarkFile2 : ${targetFile?.path}")
            }

            // The existence check is made on the source file, not on targetFile.
            val saveFile = if (sticker.exists()) StickerFiles.saveToGallery(targetFile, stickerId) else null

            if (saveFile == null || !saveFile.exists()) {
                Logger.log(tag, "error")
                onResult?.invoke(false, listOf())
            } else {
                Logger.log(tag, "success")
                onResult?.invoke(true, listOf(saveFile))
            }
        }
    }
}
