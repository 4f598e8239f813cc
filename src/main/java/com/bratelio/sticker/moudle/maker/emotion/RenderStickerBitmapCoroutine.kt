/*
 * Renders a sticker bitmap. The first preview's drawable is drawn at the view's measured size and
 * scaled by BitmapUtils.scale with 512 by 512. The styled text view is then drawn onto it, centred
 * horizontally near the bottom.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.drawable.toBitmap
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import logging.Logger
import app.ui.extensions.ViewExtensions
import app.util2.BitmapUtils

internal suspend fun RenderStickerBitmapCoroutine(
    fragment: EmotionEditorFragment,
    text: StyleEditText
): Bitmap? {
    return try {
        val view = fragment.requireBinding().preview1
        // If the view has not been measured, the zero size makes bitmap creation throw, and the
        // catch returns null.
        val drawable = view.drawable.toBitmap(view.measuredWidth, view.measuredHeight)
        val bitmap = BitmapUtils.scale(drawable, 512, 512)
        // A mutable ARGB_8888 copy is needed because Canvas draws only into mutable bitmaps, so
        // the scaled source can be recycled right after.
        val bitmapResult = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        BitmapUtils.recycle(bitmap)
        val canvas = Canvas(bitmapResult)
        val bitmapRender = Bitmap.createBitmap(text.width, text.height, Bitmap.Config.ARGB_8888)
        val renderCanvas = Canvas(bitmapRender)
        text.draw(renderCanvas)
        // For example, a 400-wide text bitmap on a 512-wide result gives x = 256 - 200 = 56; y
        // leaves a 2 dp gap below the text.
        val x = bitmapResult.width / 2f - bitmapRender.width / 2f
        val y = (bitmapResult.height - bitmapRender.height - ViewExtensions.dpToPx(2f)).toFloat()
        val paint = Paint()
        paint.isAntiAlias = true
        canvas.drawBitmap(bitmapRender, x, y, paint)
        BitmapUtils.recycle(bitmapRender)
        return bitmapResult
    } catch (ex: Throwable) {
        Logger.error("EmotionEditor", ex)
        null
    }
}
