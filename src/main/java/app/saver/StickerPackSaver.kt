/*
 * Saves every sticker of a pack into its own folder under the public Pictures directory.
 * collectFiles starts saveFiles only when every sticker's cached webp already exists in app file
 * storage. saveFiles picks the pack folder through findUniqueFile, then runs the same cache,
 * watermark and save steps for each sticker. It reports all saved files together through onResult.
 */
package app.saver

import android.os.Environment
import android.text.TextUtils
import core.AppContext
import logging.Logger
import app.sticker.StickerFiles
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.item.StickerItem
import java.io.File

class StickerPackSaver(item: StickerPack) : StickerItem<StickerPack>(item) {

    /**
     * If any sticker's cache file is missing, the method returns Unit without starting a save or
     * invoking onResult.
     */
    override fun collectFiles(onResult: ((Boolean, List<File>) -> Unit)?) = if (item.stickers.all { AppContext.context().getFileStreamPath(it.imageFileName).exists() }) saveFiles(!isUnlocked, onResult) else Unit

    /**
     * Every ".webp" in the name is removed, so "cat.webp" becomes "cat".
     */
    private fun stickerBaseName(sticker: Sticker) = sticker.imageFileName.replace(".webp", "")

    private fun saveFiles(addWatermark: Boolean, onResult: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = mutableListOf<File>()
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // Whitespace is stripped from the app name, so "My App" gives the folder
            // Pictures/MyApp. Exceptions from mkdirs are ignored.
            val appName = AppContext.context().getString(R.string.app_name).replace("\\s".toRegex(), "")
            val parent = File(imagesDir, appName)
            try {
                if (!parent.exists()) {
                    parent.mkdirs()
                }
            } catch (_: Exception) {
            }

            // findUniqueFile returns null when the name or identifier resolves outside its parent,
            // or when an error is thrown. That value is passed on to saveToGallery unchanged.
            val saveDir = findUniqueFile(parent, item.name, item.identifier, true)
            item.stickers.forEach { sticker ->
                val stickerCacheFileName = stickerBaseName(sticker)
                var stickerCacheFile = AppContext.context().getFileStreamPath("$stickerCacheFileName.webp")
                Logger.log("ONLINE_PACK_SAVE", "cacheFile : ${stickerCacheFile?.path}")
                var targetFile = stickerCacheFile //要保存的文件

                // The watermark is added under the same rule as for single stickers, using the
                // sticker's base name as its id.
                if (addWatermark || unlockOverride == true) {
                    val waterMarkFile = if (stickerCacheFile != null && stickerCacheFile.exists())
                        StickerFiles.addWatermark(stickerCacheFile, stickerCacheFileName) else stickerCacheFile
                    Logger.log("ONLINE_PACK_SAVE", "waterMarkFile1 : ${waterMarkFile?.path}")

                    targetFile = waterMarkFile ?: targetFile
                    Logger.log("ONLINE_PACK_SAVE", "waterMarkFile2 : ${targetFile?.path}")
                }

                val saveFile = if (targetFile != null) StickerFiles.saveToGallery(targetFile, stickerCacheFileName, saveDir) else null
                Logger.log("ONLINE_PACK_SAVE", "saveFile : ${saveFile?.path}")
                // A sticker whose save returns null is skipped rather than aborting the pack.
                if (saveFile != null) {
                    result.add(saveFile)
                }
            }
            // The result counts as a success if at least one sticker was saved, so a partial pack
            // still reports true.
            if (result.isNotEmpty()) {
                onResult?.invoke(true, result)
            } else {
                onResult?.invoke(false, emptyList())
            }
        }
    }

    override fun getItemId() = item.identifier

    companion object UniqueFiles {
        // Picks a folder for the pack; a hidden ".<id>" child marks which pack owns a folder,
        // so a name taken by another pack gets a " (1)" or incremented "(n)" suffix.
        private fun findUniqueFile(parent: File, name: String, childIdName: String, appendSuffix: Boolean): File? {
            try {
                val nameFile = File(parent, name)
                val childIdFile = File(nameFile, ".$childIdName")
                // This rejects a name or id whose canonical path does not lie under its parent,
                // such as a pack name of "../x".
                if (!nameFile.canonicalPath.startsWith(parent.canonicalPath + File.separator) ||
                    !childIdFile.canonicalPath.startsWith(nameFile.canonicalPath + File.separator)) {
                    return null
                }
                if (nameFile.exists()) {
                    // Here dir is nameFile itself. The filter keeps hidden entries other than this
                    // pack's own ".<id>" marker. If nameFile is a plain file, list returns null,
                    // and the throw from !! is caught below, which yields null.
                    val siblingsList = nameFile.list { dir, filename ->
                        if (dir.isDirectory) {
                            if (filename.startsWith(".")) TextUtils.equals(filename, ".$childIdName").not() else false
                        } else {
                            false
                        }
                    }
                    if (siblingsList!!.isNotEmpty()) {
                        // Example: if "Stickers" is taken, "Stickers (1)" is tried next. If that
                        // is also taken, the regex turns it into "Stickers (2)", and so on.
                        return if (appendSuffix) {
                            findUniqueFile(parent, "$name (1)", childIdName, false)
                        } else {
                            val res = "\\(([0-9]+)\\)$".toRegex().find(name)
                            res?.let {
                                val newNumber = res.groupValues[1].toInt() + 1
                                val newName = name.replace("\\(([0-9]+)\\)$".toRegex(), "($newNumber)")
                                // If the numbered name cannot be used, the fallback appends " (1)"
                                // to the current name, giving for example "Stickers (2) (1)".
                                return findUniqueFile(parent, newName, childIdName, false) ?: findUniqueFile(parent, "$name (1)", childIdName, false)
                            } ?: return findUniqueFile(parent, "$name (1)", childIdName, false)
                        }
                    } else {
                        // No foreign marker was found, so the folder is claimed by creating this
                        // pack's own marker, which may already exist.
                        try {
                            childIdFile.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    nameFile.mkdirs()
                    childIdFile.mkdirs()
                }
                return nameFile
            } catch (e: Throwable) {
                // Any Throwable is logged, and the method returns null.
                Logger.log("ONLINE_PACK_SAVE", e.message)
                return null
            }

        }
    }


}
