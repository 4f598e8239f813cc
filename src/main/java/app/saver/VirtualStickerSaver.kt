/*
 * Saves one sticker to the gallery on an IO coroutine. It looks for "<id>.webp" in app file
 * storage, downloads it through GifStickerHelper when the file is absent, then saves it and
 * reports one file or a failure through onResult.
 */
package app.saver

import app.ads.GifStickerHelper
import core.AppContext
import logging.Logger
import app.sticker.StickerFiles
import com.bratelio.sticker.pojo.VirtualSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.item.StickerItem
import java.io.File

class VirtualStickerSaver(virtualSticker: VirtualSticker) : StickerItem<VirtualSticker>(virtualSticker) {
    private val tag = "Saver.VirtualSticker"

    override fun getItemId(): String {
        return item.id
    }

    override fun collectFiles(onResult: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val filename = "${getItemId()}.webp";
            val stickerCacheFile = AppContext.context().getFileStreamPath(filename)
            // After the download, the file's existence is checked again, because the result of
            // downloadGifAsSticker is only observed through the file.
            if (!stickerCacheFile.exists()) {
                GifStickerHelper.downloadGifAsSticker(item.path, filename)
            }

            val saveFile = if (stickerCacheFile.exists()) StickerFiles.saveToGallery(stickerCacheFile, getItemId()) else null
            // A save only counts if the returned file actually exists on disk.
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
