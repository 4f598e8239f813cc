/*
 * Writes a bitmap as a full-quality PNG into a folder under the public Pictures directory, named
 * after the app with whitespace removed. It then broadcasts a media-scan intent so the gallery can
 * list the new file.
 */
package app.avatar

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.telegramsticker.tgsticker.R
import java.io.File
import java.io.FileOutputStream
import core.AppContext

public object AvatarSaver {

    public fun saveAvatarToGallery(bitmap: Bitmap) {
        val rootDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            AppContext.get().getString(R.string.app_name).replace(Regex("\\s"), ""))
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        // The millisecond timestamp gives each save its own file name.
        val targetFile = File(rootDir, "avatar_${System.currentTimeMillis()}.png")
        FileOutputStream(targetFile).use { fos -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos) }
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = Uri.fromFile(targetFile)
        AppContext.get().sendBroadcast(mediaScanIntent)
    }

}
