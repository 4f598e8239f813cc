/*
 * Copies a sticker file that already sits in the app's files directory to the gallery, on the IO
 * dispatcher. The result goes to the optional callback. The sticker's Uri string is treated as a
 * path relative to filesDir. A missing source file, or a null or non-existent result from
 * StickerFiles.saveToGallery, reports failure with a null file.
 */
package app.sticker.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.StickerFiles
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext

class MineStickerPreviewViewModel : ViewModel() {

    fun download(data: MineDownloadStickerUIData, callback: ((success: Boolean, file: File?) -> Unit)?) {
        // The work runs in viewModelScope, so clearing the view model cancels it and the callback
        // may never run.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val folder = AppContext.getContext().filesDir
                val path = File(folder, data.uri.toString())
                val localFile = File(path.toString())
                if (localFile.exists().not()) {
                    Logger.d("PreviewViewM", "file not exist path = $path")
                    callback?.invoke(false, null)
                    return@withContext
                }
                Logger.d("PreviewViewM", "download: begin ")
                Logger.d("PreviewViewM", "download: begin  $data")
                val dir =
                    StickerFiles.saveToGallery(
                        localFile,
                        data.id.replace(".webp", "")
                    )
                Logger.d("PreviewViewM", "download finished : $dir")
                if (dir != null && dir.exists()) {
                    Logger.d("PreviewViewM", "success")
                    callback?.invoke(true, dir)
                } else {
                    Logger.d("PreviewViewM", "error")
                    callback?.invoke(false, null)
                }
            }
        }
    }
}
