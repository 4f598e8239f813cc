/*
 * Provides a fixed list of six category entries and saves a bitmap as a WebP sticker. The sticker
 * is first written into app-private storage, then copied into a per-category folder under the
 * public Pictures directory. saveBritenixSticker writes the private file, calls copyToPictures,
 * and reports success only when the public copy exists. copyToPictures then sends a media-scanner
 * broadcast for the copied file. Errors in either step are caught and surface only as false or
 * null.
 */
package britenix

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.kamoji.entity.BritenixEntity
import files.FileCopier
import files.FileHandle
import core.AppContext
import java.io.File
import java.io.FileOutputStream

object BritenixHelper {

    @JvmStatic
    fun getBritenixList(): List<BritenixEntity> {
        // A new list is built on every call, so a caller can change it without affecting other
        // callers. Each entry ties a tag string to a text colour, a background and a type-name
        // resource.
        var list = kotlin.collections.mutableListOf<BritenixEntity>()
        list.add(BritenixEntity().apply {
            bigTitle = "٩(◕‿◕｡)۶"
            smallTitle = "(´｡• ᵕ •｡`) ♡"
            tag = "joy"
            textColorRes = R.color.britenix_positive_text
            bgRes = R.drawable.bg_britenix_positive
            typeNameRes = R.string.britenix_positive
        })
        list.add(BritenixEntity().apply {
            bigTitle = "(￣︿￣)"
            smallTitle = "Σ(▼□▼メ)"
            tag = "sad"
            textColorRes = R.color.britenix_negative_text
            bgRes = R.drawable.bg_britenix_negative
            typeNameRes = R.string.britenix_negative
        })

        list.add(BritenixEntity().apply {
            bigTitle = "┐(￣ヘ￣)┌"
            smallTitle = "(・・ ) ?"
            tag = "common"
            textColorRes = R.color.britenix_neutral_text
            bgRes = R.drawable.bg_britenix_neutral
            typeNameRes = R.string.britenix_neutral
        })
        list.add(BritenixEntity().apply {
            bigTitle = "(^=◕ᴥ◕=^)"
            smallTitle = "ʕ •ᴥ• ʔ"
            tag = "animals"
            textColorRes = R.color.britenix_animals_text
            bgRes = R.drawable.bg_britenix_animals
            typeNameRes = R.string.britenix_animals
        })

        list.add(BritenixEntity().apply {
            bigTitle = "(つ✧ω✧)つ"
            smallTitle = "(^０^)ノ"
            tag = "various"
            textColorRes = R.color.britenix_various_text
            bgRes = R.drawable.bg_britenix_various
            typeNameRes = R.string.britenix_various
        })

        list.add(BritenixEntity().apply {
            bigTitle = "(っ˘ڡ˘ς)"
            smallTitle = "(~˘▽˘)~"
            tag = "others"
            textColorRes = R.color.britenix_other_text
            bgRes = R.drawable.bg_britenix_other
            typeNameRes = R.string.britenix_other
        })
        return list
    }

    @JvmStatic
    fun saveBritenixSticker(context: Context, bitmap: Bitmap, category: String, stickerId: String): Boolean {
        // The result of mkdirs is not checked. If the folder cannot be made, FileOutputStream
        // throws below, which is caught and returns false.
        val rootDir = File(context.filesDir.toString() + "/britenix/")
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        // Saving the same stickerId again truncates and rewrites this private file.
        val file = File(context.filesDir.toString() + "/britenix/" + stickerId + ".webp")
        var ret = false
        try {
            val outStream = FileOutputStream(file)
            // The private file is written at quality 100. That file is the source that
            // copyToPictures copies.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outStream)
            val newFile = copyToPictures(file, stickerId, category)
            outStream.close()
            // True only when copyToPictures returned a file that exists. A null result gives
            // false.
            ret = newFile?.exists()?:false

        } catch (t: Throwable) {

        }
        return ret
    }

    @JvmStatic
    private fun copyToPictures(source:File?, fileName:String?, category: String):File?{
        // A null source, or a null or empty fileName, skips the copy and returns null.
        if (source == null) return null
        if (TextUtils.isEmpty(fileName)) return null
        val file: File
        try {
            // All whitespace is removed from the category to form the folder name, so "Happy Face"
            // becomes the folder "HappyFace".
            val rootDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),category.replace("\\s".toRegex(),""))
            if (!rootDir.exists()){
                rootDir.mkdirs()
            }
            file = File(rootDir,"$fileName.webp")
            // An existing file with the same name is reused rather than given a new name.
            // FileCopier then writes into it.
            if (!file.exists()){
                file.createNewFile()
            }
            FileCopier.copy(FileHandle.wrap(source), FileHandle.wrap(file))
        }catch (t:Throwable){
            return null
        }
        // This is reached only after the copy succeeds. It uses the context from AppContext rather
        // than the caller's context.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        AppContext.getContext().sendBroadcast(mediaScanIntent)
        return file
    }
}
