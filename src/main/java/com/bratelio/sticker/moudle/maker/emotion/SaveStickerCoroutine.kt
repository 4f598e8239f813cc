/*
 * Saves a text sticker. It renders the bitmap on the main thread and writes it on the IO
 * dispatcher. It then refreshes the ring preview.
 */
package com.bratelio.sticker.moudle.maker.emotion

import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

internal suspend fun SaveStickerCoroutine(text: StyleEditText, fragment: EmotionEditorFragment, source: String) {
    // The text and template id are read before any suspension, so the values captured here are the
    // ones saved.
    val textString = text.text
    val templateId = fragment.selectedSticker?.templateId
    Logger.debug("EmotionEditor", "saveSticker:${fragment.selectedSticker}: $templateId")
    val bitmap = withContext(Dispatchers.Main) {
        RenderStickerBitmapCoroutine(fragment, text)
    }
    // When rendering returns null nothing is written, but the ring preview is still reloaded.
    if (bitmap != null) {
        withContext(Dispatchers.IO) {
            SaveStickerFileCoroutine(textString, source, templateId, bitmap, fragment)
        }
    }
    fragment.loadRingPreview()
}
