/*
 * Moves sticker images between the network, the app's private files and a public pictures folder:
 * it downloads and stores stickers, uploads stickers, backgrounds and packs, watermarks a sticker
 * for sharing and copies a file to the gallery. Static images are decoded, redrawn and
 * recompressed as WebP through BitmapUtils, while animated WebP data is copied or scaled as bytes.
 * Stickers are kept in private files named "<id>.webp", the same name addWatermark reads back. The
 * two single-item uploads block their calling thread on a one-count gate until an API callback
 * releases it or the configured timeout passes, whereas uploadPack returns at once and reports
 * through its callback.
 */
package app.sticker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.text.TextUtils
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import app.config.ConfigLoader
import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi
import app.util2.BitmapUtils
import app.util2.DownloadUtils
import app.util2.FileUtils
import app.util2.ImageLoader
import app.util2.NetworkChecker
import app.util2.ThreadUtils
import app.util2.WebpCopyUtils
import logging.Logger
import files.FileCopier
import files.FileHandle
import core.AppContext
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

object StickerFiles {

    /**
     * Returns a new temp WebP for sharing, or null. The input file is read in full only to tell
     * static data from animated data; a static sticker is then drawn from the private file
     * "<stickerId>.webp" with share_watermark.png from assets laid over it, 10 px right and 20 px
     * down from the top-left corner, while animated data is copied unchanged.
     */
    @JvmStatic
    fun addWatermark(file: File?, stickerId: String): File? {
        var rawBytes: ByteArray? = null
        if (file == null) {
            return null
        }

        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            val baos = ByteArrayOutputStream()
            val buf = ByteArray(100)

            // Copies the file in 100-byte chunks until read returns -1 at end of stream.
            var len = fis.read(buf, 0, 100)
            while (len > 0) {
                baos.write(buf, 0, len)
                len = fis.read(buf, 0, 100)
            }
            rawBytes = baos.toByteArray()
        } catch (e: Throwable) {
            rawBytes = null
        } finally {
            try {
                fis?.close()
            } catch (t: Throwable) {
            }
        }

        // Created before the branch so both paths write into it; if neither path returns it, the
        // delete at the end removes it.
        val tempWebp = try {
            File.createTempFile(UUID.randomUUID().toString(), ".webp")
        } catch (e: Throwable) {
            return null
        }

        if (!BitmapUtils.isAnimated(rawBytes)) {
            var isP: InputStream? = null
            var fosP: FileOutputStream? = null
            var isA: FileInputStream? = null
            var bosW: ByteArrayOutputStream? = null
            try {
                isP = AppContext.getContext().assets.open("share_watermark.png")
                val bmWatermark = BitmapFactory.decodeStream(isP)
                val fileA = AppContext.getContext().getFileStreamPath("$stickerId.webp")
                isA = FileInputStream(fileA)
                val bmSticker = BitmapFactory.decodeStream(isA)

                // The output takes the sticker's size, so any part of the watermark past the
                // sticker's edges is clipped.
                val bitmap = Bitmap.createBitmap(bmSticker.width, bmSticker.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint()
                canvas.drawBitmap(bmSticker, 0.0f, 0.0f, paint)
                canvas.drawBitmap(bmWatermark, 10.0f, 20.0f, paint)
                fosP = FileOutputStream(tempWebp)
                bosW = ByteArrayOutputStream()
                // Quality 100 is passed to the WebP encoder.
                BitmapUtils.compressWebp(bitmap, bosW, 100.0f)
                fosP.write(bosW.toByteArray())
                fosP.flush()

                // The finally block still closes every stream after this return.
                return tempWebp
            } catch (t: Throwable) {

            } finally {
                IoUtils.closeQuietly(isP)
                IoUtils.closeQuietly(isA)
                IoUtils.closeQuietly(fosP)
                IoUtils.closeQuietly(bosW)
            }
        } else {

            try {
                FileCopier.copy(FileHandle.fromFile(file), FileHandle.fromFile(tempWebp))
                return tempWebp
            } catch (t: Throwable) {

            }
        }

        // Reached only when either branch caught an exception.
        tempWebp.delete()
        return null
    }

    @JvmStatic
    fun uploadBackground(bgUploadData: BgUploadData, authCode: String?): String {
        val task = ThreadUtils.createGate(1)
        val imgId = ThreadUtils.ValueHolder<String?>()

        // The same timeout bounds the HTTP call and the wait below, so the caller can stay blocked
        // for about that long.
        val timeout : Long = ConfigLoader.getInstance().httpApisConf.uploadStickerTimeout

        OnlineStickerApi.uploadBackground(bgUploadData, timeout, authCode, object : ResultCallback<Result> {
            override fun onFailure(result: Result?) {
                imgId.setValue("")
                task.release()
            }

            override fun onSuccess(result: Result?) {
                var id: String? = null
                val content = result?.content
                if (!TextUtils.isEmpty(content)) {
                    // Any parse error leaves id null, which is stored as "".
                    id = try {
                        JSONObject(content).getString("id")
                    } catch (t: Throwable) {
                        null
                    }
                }
                imgId.setValue(id ?: "")
                task.release()
            }
        })

        task.await(timeout)
        // The value is null only when no callback ran before the wait ended.
        return imgId.getValue() ?: ""
    }


    @JvmStatic
    fun uploadPack(path: String?, title: String?, callback: StickerDownloader.DownloadCallback?) {
        Logger.debug("CloudStorageManager", "upload: $path")
        // All three checks share one else, so a blank path or title also reports error 4 with the
        // message "no network".
        if (!path.isNullOrBlank() && !title.isNullOrBlank() && NetworkChecker.isConnected(AppContext.getContext())) {
            val file = File(path)
            OnlinePackApi.createPackFromFile(
                file, title, ConfigLoader.getInstance().httpApisConf.uploadPackTimeout,
                object : ResultCallback<Result> {
                    override fun onFailure(result: Result?) {
                        callback?.onError(400, null)
                    }

                    override fun onSuccess(result: Result?) {
                        Logger.debug("CloudStorageManager", "result:$result")
                        val url = try {
                            // Inside the try, a null result or content, invalid JSON or a missing
                            // key all yield null, which ends in the "url blank" error.
                            JSONObject(result!!.content).getString("downloadUrl")
                        } catch (t: Throwable) {
                            null
                        }
                        if (url.isNullOrBlank()) {
                            callback?.onError(400, "url blank")
                        } else {
                            callback?.onSuccess(url)
                        }
                    }
                })
        } else {
            callback?.onError(4, "no network")
        }
    }

    @JvmStatic
    fun uploadSticker(file: FileHandle, stickerId: String): Boolean {
        // The holder stores whether the file went up, as the caller (StickerDownloader.hasFile)
        // reads it. A timeout leaves it empty, so the method returns false, the same as failure.
        val task = ThreadUtils.createGate(1)
        val uploadedV = ThreadUtils.ValueHolder<Boolean?>()

        val timeout : Long = ConfigLoader.getInstance().httpApisConf.uploadStickerTimeout
        OnlineStickerApi.uploadStickerFromFile(file.toFile(), stickerId, timeout,
            object : ResultCallback<Result> {
                override fun onSuccess(result: Result?) {
                    // Any success callback counts as uploaded; the result content is not
                    // inspected.
                    uploadedV.setValue(true)
                    task.release()
                }

                override fun onFailure(result: Result?) {
                    uploadedV.setValue(false)
                    task.release()
                }
            })

        task.await(timeout)
        return uploadedV.getValue() ?: false
    }

    @JvmStatic
    fun cacheSticker(id: String, stickerPath: String?): File? {
        if (TextUtils.isEmpty(stickerPath)) {
            return null
        }
        val cacheFile = ImageLoader.getCachedFileFromUrl(stickerPath)

        Logger.debug("CloudStorageManager", "okDownloadSticker hit cache =$cacheFile")

        val inputStream: InputStream? = try {
            // Source order: an ImageLoader cache hit for the path; otherwise a plain download for
            // any path outside the sticker content provider and for every path below Android Q;
            // otherwise, on Q and above, the provider URI is opened through the ContentResolver.
            // Any exception leaves the stream null.
            if (null != cacheFile) {
                FileInputStream(cacheFile)
            } else if (!stickerPath!!.startsWith("content://com.telegramsticker.tgsticker.stickercontentprovider")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                DownloadUtils.fetchStream(stickerPath, false).stream
            } else {
                val resolver = AppContext.getContext().contentResolver

                val fd = resolver.openAssetFile(Uri.parse(stickerPath), "r", CancellationSignal())
                fd?.createInputStream()
            }
        } catch (t: Throwable) {
            null
        }

        if (inputStream == null) {
            CloudStorageTaskHelper.failStickerTask(id)
            return null
        }

        var out: ByteArrayOutputStream? = null
        var decoderW: FileInputStream? = null
        var bitmap: Bitmap? = null
        var decoderRaw: ByteArray? = null
        var rawFile: File? = null
        try {
            // The downloaded bytes go to this temp file and are read back, so decoderRaw holds
            // exactly what was written; the finally block deletes the file on every path.
            rawFile = File.createTempFile(UUID.randomUUID().toString(), ".webp")

            val data = ByteArrayOutputStream()
            val buf = ByteArray(100)

            var len = inputStream.read(buf, 0, 100)
            while (len > 0) {
                data.write(buf, 0, len)
                len = inputStream.read(buf, 0, 100)
            }
            val f = FileOutputStream(rawFile)
            f.write(data.toByteArray())
            f.close()
            decoderW = FileInputStream(rawFile)

            // The file's available() count sets the buffer length and is also the length handed to
            // the decoder.
            val size = decoderW.available()

            decoderRaw = ByteArray(size)

            val sizeRead = decoderW.read(decoderRaw)
            // An empty download, where read returns -1, ends as a failed task.
            if (sizeRead <= 0) {
                CloudStorageTaskHelper.failStickerTask(id)
                return null
            }

            val stickerFile: File
            if (!BitmapUtils.isAnimated(decoderRaw)) {
                // Static data is decoded, passed through prepareBitmap and recompressed as WebP at
                // quality 100.
                bitmap = BitmapFactory.decodeByteArray(decoderRaw, 0, size)

                out = ByteArrayOutputStream()

                bitmap = BitmapUtils.prepareBitmap(bitmap)

                BitmapUtils.compressWebp(bitmap, out, 100f)

                // The task is marked finished before the save, so a failed save still returns null
                // after finishStickerTask has run.
                CloudStorageTaskHelper.finishStickerTask(id)

                if (!FileUtils.saveBytes(id + ".webp", out.toByteArray())) {
                    return null
                }
                stickerFile = AppContext.getContext().getFileStreamPath(id + ".webp")
                if (!stickerFile.exists()) {
                    return null
                }

                return stickerFile
            } else {
                // Animated data is scaled by a helper that works in the cache directory; if the
                // helper returns null, the original bytes are written unchanged.
                val tmpWebp = WebpCopyUtils.scaleAnimWebpSimple(AppContext.getContext().cacheDir.absolutePath, decoderRaw)
                CloudStorageTaskHelper.finishStickerTask(id)
                FileUtils.writeStream(id + ".webp", ByteArrayInputStream(if (tmpWebp != null) tmpWebp else decoderRaw))
                stickerFile = AppContext.getContext().getFileStreamPath(id + ".webp")
                if (!stickerFile.exists()) {
                    return null
                }
                return stickerFile
            }
        } catch (t: Throwable) {
            // On failure, store the raw bytes as they were downloaded
            if (decoderRaw != null) {
                CloudStorageTaskHelper.finishStickerTask(id)
                FileUtils.writeStream(id + ".webp", ByteArrayInputStream(decoderRaw))
                val stickerFile = AppContext.getContext().getFileStreamPath(id + ".webp")
                return if (stickerFile.exists()) stickerFile else null
            }
            // An exception before decoderRaw was set, for example while creating the temp file or
            // copying the stream, ends as a failed task.
            CloudStorageTaskHelper.failStickerTask(id)
            return null
        } finally {
            IoUtils.closeQuietly(inputStream)
            IoUtils.closeQuietly(decoderW)
            rawFile?.delete()
            IoUtils.closeQuietly(out)
            BitmapUtils.recycle(bitmap)
        }
    }


    @JvmStatic
    fun saveToGallery(file: File?, fileName: String?, pictureDir: File? = null): File? {
        if (file == null) {
            return null
        }

        if (TextUtils.isEmpty(fileName)) {
            return null
        }

        val destFile: File
        try {
            var targetDir = pictureDir
            if (targetDir == null) {
                // By default the folder is the public Pictures directory plus the app name with
                // all whitespace removed; a name such as "My Stickers" gives the folder
                // "MyStickers".
                targetDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    AppContext.getContext().getString(R.string.app_name).replace(Regex("\\s"), "")
                )
            }
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            if (BitmapUtils.isAnimatedFile(file)) {
                destFile = File(targetDir, "$fileName.webp")
                if (!destFile.exists()) {
                    destFile.createNewFile()
                }
                FileCopier.copy(FileHandle.fromFile(file), FileHandle.fromFile(destFile))
            } else {
                destFile = File(targetDir, "$fileName.png")
                if (!destFile.exists()) {
                    destFile.createNewFile()
                }
                FileUtils.copyFile(file.absolutePath, destFile.absolutePath)
            }
        } catch (e: Throwable) {
            return null
        }

        // The scan broadcast is sent only after the copy completes; any earlier exception returns
        // null without sending it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(destFile)
        AppContext.getContext().sendBroadcast(intent)
        return destFile
    }
}
