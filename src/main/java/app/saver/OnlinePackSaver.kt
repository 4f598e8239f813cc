/*
 * Saves every sticker of an online pack into a per-pack folder under the public Pictures
 * directory, inside a folder named after the app. collectFiles starts saving only when each
 * sticker's "<id>.webp" exists in the app's file storage. saveFiles then works on an IO coroutine:
 * it watermarks locked stickers, copies them into the folder from createUniqueDir, shows a toast
 * and calls the callback. createUniqueDir keeps packs that share a name apart with a hidden
 * ".<identifier>" marker folder inside each pack folder.
 */
package app.saver

import android.os.Environment
import android.text.TextUtils
import app.sticker.StickerFiles
import app.util2.ToastUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import sticker.item.StickerItem

class OnlinePackSaver(onlineStickerPack: OnlineStickerPack) : StickerItem<OnlineStickerPack>(onlineStickerPack) {

    private val tag = "Saver.OnlineSticker"

    private val pack get() = item

    override fun getItemId(): String {
        return pack.identifier
    }

    override fun collectFiles(callback: ((Boolean, List<File>) -> Unit)?) {
        val stickers = pack.stickers
        // Saving only starts once every sticker of the pack is cached locally
        val allDownloaded = stickers.all { s -> AppContext.get().getFileStreamPath("${s.id}.webp").exists() }

        // When any sticker file is missing, nothing is saved and the callback is not invoked.
        if (allDownloaded) {
            saveFiles(!isUnlocked, callback)
        }
    }

    private fun saveFiles(isLocked: Boolean, callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val files = arrayListOf<File>()
            val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            var appName = AppContext.get().getString(R.string.app_name)
            // Whitespace is stripped from the app name, so "My Stickers" becomes the folder
            // "MyStickers".
            appName = Regex("\\s").replace(appName, "")

            val saveParentDir = File(pictureDir, appName)
            try {
                if (!saveParentDir.exists())
                    saveParentDir.mkdirs()
            } catch (_: Exception) {
            }

            // appendSuffix is true, so the first attempt uses the bare pack name and a clash
            // switches to "name (1)".
            val saveDir = createUniqueDir(saveParentDir, pack.name, pack.identifier, true)
            for (sticker in pack.stickers) {
                val id = sticker.id
                var cacheFile: File? = AppContext.get().getFileStreamPath("$id.webp")
                Logger.d(tag, "cacheFile : ${cacheFile?.path}")

                // Watermarking applies when the pack is locked or unlockOverride is true.
                if (isLocked || unlockOverride == true) {
                    var waterMarkFile = cacheFile
                    if (cacheFile != null && cacheFile.exists()) {
                        waterMarkFile = StickerFiles.addWatermark(cacheFile, id)
                    }

                    Logger.d(tag, "waterMarkFile1 : ${waterMarkFile?.path}")
                    // If watermarking returns null, the unmarked cache file is saved instead.
                    cacheFile = waterMarkFile ?: cacheFile
                    Logger.d(tag, "waterMarkFile2 : ${cacheFile?.path}")
                }
                val saveFile = cacheFile?.let { su -> StickerFiles.saveToGallery(su, id, saveDir) }

                Logger.d(tag, "saveFile : ${saveFile?.path}")
                // A sticker whose save returns null is skipped; the rest of the pack is still
                // saved.
                if (saveFile != null)
                    files.add(saveFile)
            }

            if (files.isNotEmpty()) {
                // With several files the toast names the folder; with one file it names that
                // file's path.
                if (files.size > 1)
                    ToastUtils.showLongToast(AppContext.get(), "Saved: $saveDir")
                else
                    ToastUtils.showLongToast(AppContext.get(), "Saved: ${files.first().path}")

                callback?.invoke(true, files)
            } else
                callback?.invoke(false, emptyList())
        }
    }

    companion object {

        // True when child resolves to a path strictly below base
        private fun isWithin(base: File, child: File): Boolean {
            // Canonical paths resolve ".." and links, so a name such as "../x" that escapes base
            // returns false.
            val basePath = base.canonicalFile
            // Starting from the child's parent means a child equal to base is not counted as
            // inside it.
            var current: File? = child.canonicalFile.parentFile
            while (current != null) {
                if (current == basePath) {
                    return true
                }
                current = current.parentFile
            }
            return false
        }

        // Hidden id directories of other packs mark a name clash
        private fun acceptChildDir(childIdName: String, dir: File, name: String): Boolean {
            // Plain files never count as a clash.
            if (!File(dir, name).isDirectory) {
                return false
            }
            // Any hidden directory other than this pack's own marker counts as a clash: with
            // childIdName "abc", ".abc" is accepted as no clash, ".xyz" is a clash.
            return name.startsWith(".") && !TextUtils.equals(
                name,
                ".$childIdName"
            )
        }

        // Returns a directory for the pack, adding or raising a "(n)" suffix while another pack uses the name
        fun createUniqueDir(
            packParentDir: File, childDirName: String,
            childIdName: String, appendSuffix: Boolean
        ): File? {
            // Any exception, including one from a recursive call, is logged and returns null.
            return try {
                var dir = File(packParentDir, childDirName)
                val idDir = File(dir, ".$childIdName")
                // Names that would leave packParentDir, or an id that would leave the pack folder,
                // return null before anything is created.
                if (!isWithin(packParentDir, dir) || !isWithin(dir, idDir)) {
                    return null
                }
                if (dir.exists()) {
                    // list returns null on an I/O error; the !! then throws, and the outer catch
                    // returns null.
                    val conflictDirs = dir.list(FilenameFilter { dir, name ->
                        acceptChildDir(
                            childIdName,
                            dir,
                            name
                        )
                    })!!
                    if (conflictDirs.isNotEmpty()) {
                        // Only the first clash adds " (1)"; later attempts pass appendSuffix false
                        // and raise that number instead.
                        return if (appendSuffix) {
                            createUniqueDir(packParentDir, "$childDirName (1)", childIdName, false)
                        } else {
                            // Matches a trailing "(n)": "Cats (1)" clashes, count is 1 and the
                            // next try is "Cats (2)".
                            val regex = Regex("\\(([0-9]+)\\)$")
                            val result = regex.find(childDirName)
                            if (result != null) {
                                val count = result.groupValues[1].toInt()
                                val newDirName = regex.replace(childDirName, "(${count + 1})")
                                val newDir =
                                    createUniqueDir(packParentDir, newDirName, childIdName, false)
                                if (newDir != null) {
                                    newDir
                                } else {
                                    // If the raised name also fails, " (1)" is appended to the
                                    // current name, as in "Cats (2) (1)".
                                    createUniqueDir(
                                        packParentDir,
                                        "$childDirName (1)",
                                        childIdName,
                                        false
                                    )
                                }
                            } else {
                                // A name with no trailing number gets " (1)" appended.
                                createUniqueDir(
                                    packParentDir,
                                    "$childDirName (1)",
                                    childIdName,
                                    false
                                )
                            }
                        }
                    }

                    // With no clash the existing folder is reused, and its marker is created so
                    // later packs with this name see the folder as taken.
                    try {
                        idDir.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A new folder is created together with this pack's marker folder.
                    dir.mkdirs()
                    idDir.mkdirs()
                }
                dir
            } catch (t: Throwable) {
                Logger.d("ONLINE_PACK_SAVE", t.message)
                null
            }
        }
    }
}
