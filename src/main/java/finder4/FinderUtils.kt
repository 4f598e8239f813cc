/*
 * Launches an IO coroutine that collects one local file per sticker, then copies those files into
 * a new folder under the public Pictures directory. Each sticker reuses a cached image when one
 * exists; otherwise its bitmap is loaded and written as a WEBP under the app's finderImg folder.
 * The first sticker that yields no file ends the job with onFailure before anything is copied.
 * suspendCoroutine turns the callback-based loader into sequential steps, so stickers are handled
 * one at a time in list order. The listener gets success if at least one copy was produced, and
 * onFailure otherwise.
 */
package finder4

import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.LifecycleCoroutineScope
import core.AppContext
import app.image.ImageLoadCallback
import logging.Logger
import app.saver.OnlinePackSaver
import app.sticker.StickerFiles
import app.util2.ImageLoader
import app.util2.ToastUtils
import app.util2.UuidUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.finder.entity.Sticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FinderUtils {
    fun downloadFinders(
        scope: LifecycleCoroutineScope,
        stickers: List<Sticker>,
        name: String,
        finderDownloadResultListener: FinderDownloadListener
    ) {
        scope.launch(Dispatchers.IO) {
            // The trailing slash is needed because file names are appended below by plain string
            // concatenation.
            val fileDir = "${AppContext.get().filesDir}/finderImg/"
            Logger.log("FinderUtils", "fileDir = $fileDir")
            val fileDic = File(fileDir)
            if (!fileDic.exists()) {
                fileDic.mkdirs()
            }

            val files = mutableListOf<File>()
            stickers.forEach { sticker ->
                val uri = sticker.url

                //查看缓存
                val cacheFile = ImageLoader.getCachedFileFromUrl(uri)
                // A null cache result and a cached file that no longer exists both fall through to
                // loading the bitmap.
                if (cacheFile?.exists() == true) {
                    Logger.log("FinderUtils", "有缓存 uri = $uri")
                    files.add(cacheFile)
                } else {
                    Logger.log("FinderUtils", "无缓存 uri = $uri")
                    // Load the bitmap and write it as a webp file into fileDir
                    val waterMarkFile = suspendCoroutine<File?> { continuation ->
                        ImageLoader.loadBitmap(uri, object : ImageLoadCallback {
                            override fun onSuccess(bitmap: Bitmap) {
                                // The name is the current time in milliseconds plus ".webp",
                                // inside fileDir.
                                val file = File(fileDir + System.currentTimeMillis() + ".webp")
                                // use closes the stream even if compress throws, and the compress
                                // result is only logged, not checked.
                                FileOutputStream(file).use { fos ->
                                    Logger.log("FinderUtils", "compress result = ${bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos)}")
                                }
                                continuation.resume(file)
                            }

                            override fun onFailed() {
                                continuation.resume(null)
                            }
                        })
                    }
                    // This covers both a null from onFailed and a file that does not exist on
                    // disk.
                    if (waterMarkFile?.exists() == true) {
                        files.add(waterMarkFile)
                    } else {
                        Logger.log("FinderUtils", "文件不存在")
                        finderDownloadResultListener.onFailure()
                        // This ends the whole coroutine, so later stickers are not tried and
                        // nothing is copied to the gallery.
                        return@launch
                    }
                }
            }

            files.forEach {
                Logger.log("FinderUtils", "dir exist = ${it.exists()}")
            }

            //保存到相册
            val saveFiles = mutableListOf<File>()
            val baseDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val appFolder = AppContext.get().getString(R.string.app_name)
            // Whitespace is removed from the app name, so "My App" becomes the folder "MyApp".
            val dir = File(baseDir, appFolder.replace("\\s".toRegex(), ""))
            // Any exception while creating the folder is ignored, and saving continues.
            try {
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            } catch (e: Exception) {
            }

            // One new folder is created per call and shared by every file saved below.
            val uniqueDir = OnlinePackSaver.createUniqueDir(dir, name, UuidUtils.randomTrimUUID(), true)

            files.forEach {
                val info = "${System.currentTimeMillis()}"
                Logger.log("FinderUtils", "cacheFile : ${it.path}")
                Logger.log("FinderUtils","waterMarkFile exist = ${it.exists()}")

                val saveFile = StickerFiles.saveToGallery(it, info, uniqueDir)
                Logger.log("FinderUtils","saveFile : ${saveFile?.path}")
                // Null results from saveToGallery are skipped, so saveFiles can end up shorter
                // than files.
                saveFile?.let {
                    saveFiles.add(saveFile)
                }
            }

            if (saveFiles.isNotEmpty()) {
                // With several saves the toast shows the folder; with exactly one, it shows that
                // file's own path.
                if (saveFiles.size > 1) {
                    ToastUtils.showLongToast(AppContext.get(),"Saved: $uniqueDir")
                } else {
                    ToastUtils.showLongToast(AppContext.get(),"Saved: ${saveFiles.first().path}")
                }
                finderDownloadResultListener.success()
            } else {
                finderDownloadResultListener.onFailure()
            }
        }
    }
}
