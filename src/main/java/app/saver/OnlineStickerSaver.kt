/*
 * Saves one online sticker to the gallery. collectFiles starts an IO coroutine that calls
 * prepareFile with the item's id and its original image location, then reports either the single
 * saved file or a failure through onResult. prepareFile first gets a cached webp, optionally
 * watermarks it, and then passes the result to StickerFiles.saveToGallery.
 */
package app.saver

import core.AppContext
import logging.Logger
import app.sticker.StickerFiles
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import sticker.item.StickerItem
import java.io.File

class OnlineStickerSaver(onlineSticker: OnlineSticker) : StickerItem<OnlineSticker>(onlineSticker) {
    private val tag = "Saver.OnlineSticker"

    override fun getItemId(): String {
        return item.id
    }

    private fun prepareFile(addWatermark: Boolean, stickerId: String, imageUrl: String): File? {
        // It first looks for "<id>.webp" in the app's private file storage. The sticker is fetched
        // from imageUrl only when that file is absent, so repeated saves reuse the cached copy.
        var stickerCacheFile: File? = AppContext.context().getFileStreamPath("$stickerId.webp")

        if (stickerCacheFile == null || !stickerCacheFile.exists()) {
            stickerCacheFile = StickerFiles.cacheSticker(id = stickerId, stickerPath = imageUrl)
        }
        Logger.log(tag, "cacheFile : ${stickerCacheFile?.path}")
        var targetFile = stickerCacheFile //要保存的文件

        //没有解锁的情况下，保存时添加watermark
        if (addWatermark || unlockOverride == true) {
            // Watermarking is only tried on a cache file that exists. If addWatermark returns
            // null, the unwatermarked cache file is saved instead.
            val waterMarkFile = if (stickerCacheFile != null && stickerCacheFile.exists())
                StickerFiles.addWatermark(stickerCacheFile, stickerId) else stickerCacheFile
            Logger.log(tag, "waterMarkFile1 : ${waterMarkFile?.path}")

            targetFile = waterMarkFile ?: targetFile;
            Logger.log(tag, "waterMarkFile2 : ${targetFile?.path}")
        }

        // A null here, from a failed cache or gallery save, is what collectFiles reports as
        // failure.
        val saveFile = if (targetFile != null) StickerFiles.saveToGallery(targetFile, stickerId) else null
        Logger.log(tag, "saveFile : ${saveFile?.path}")

        return saveFile
    }

    override fun collectFiles(onResult: ((Boolean, List<File>) -> Unit)?) {
        val sticker = item
        //没有解锁的情况下，保存时添加watermark
        MainScope().launch(Dispatchers.IO) {
            // A watermark is requested whenever the item is not unlocked.
            val saveFile = prepareFile(!isUnlocked, getItemId(), sticker.original)
            if (saveFile == null) {
                //error
                Logger.log(tag, "error")
                onResult?.invoke(false, emptyList<File>())
            } else {
                Logger.log(tag, "success : ${saveFile.path}")
                onResult?.invoke(true, listOf(saveFile))
            }
        }
    }
}
