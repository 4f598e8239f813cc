package vk

import android.net.Uri
import dn.LocalSticker
import java.io.File

/**
 * The sticker file saved at path, as a device sticker; null when no file is there.
 */
fun loadWaSticker(path: String): LocalSticker? {
    val file = File(path)
    return if (file.isFile) LocalSticker(Uri.fromFile(file).toString(), file.absolutePath) else null
}
