/*
 * Writes a rendered sticker to a WebP file and registers it as sticker info, an emotion sticker
 * and a new sticker. It then switches to the main thread to reset the editor's saving state.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Bitmap
import com.calrolin.common.utils.IoUtils
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.ads.LocalStickerHelper
import app.util2.BitmapUtils
import app.util2.FileUtils

internal suspend fun SaveStickerFileCoroutine(
    text: String,
    source: String?,
    templateId: String?,
    bitmap: Bitmap,
    fragment: EmotionEditorFragment
) {
    try {
        val fileName = "sticker_emotion_${IoUtils.hash(System.currentTimeMillis().toString())}.webp"
        // The bitmap is compressed fully into memory at quality 100 before saveBytes writes the
        // bytes under the generated name.
        ByteArrayOutputStream().use { out ->
            BitmapUtils.compress(bitmap, out, 100f)
            FileUtils.saveBytes(fileName, out.toByteArray())
        }
        LocalStickerHelper.saveStickerInfo(fileName, text, source, templateId)
        LocalStickerHelper.insertEmotionSticker(fileName)
        LocalStickerHelper.insertNewSticker(fileName)
        // The bitmap is recycled only when every step above succeeds.
        BitmapUtils.recycle(bitmap)
    } catch (ex: Throwable) {
        Logger.error("EmotionEditor", ex)
    }
    // Runs whether or not saving failed, so the fragment reloads its emotions in both cases.
    withContext(Dispatchers.Main) {
        ResetSavingStateCoroutine(fragment)
    }
}
