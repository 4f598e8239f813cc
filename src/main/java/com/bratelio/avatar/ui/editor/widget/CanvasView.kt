/*
 * Draws a list of images onto the view, scaling each from a 512-unit square to the view's shorter
 * side. The images are drawn in ascending z order, so images with a higher z end up on top. One
 * Matrix and one Paint are reused for every image on every draw.
 */
package com.bratelio.avatar.ui.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import canvas.CanvasImage

class CanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    private val images = ArrayList<CanvasImage>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val matrix = Matrix()

    private fun drawImages(canvas: Canvas) {
        // Image coordinates live in a 512-unit square mapped to the shorter side, e.g. on a
        // 1024x768 canvas the scale is 768/512 = 1.5, so an image at x=100 lands at 150.
        val scale = minOf(canvas.width, canvas.height) / 512f
        // sortedWith returns a sorted copy on each draw, leaving the stored order untouched;
        // images without a bitmap are skipped.
        images.sortedWith(LayerComparator()).forEach { image ->
            val bitmap = image.bitmap ?: return@forEach
            val screenX = scale * image.x
            val screenY = scale * image.y

            // The shared matrix must be reset, or the previous image's transform would stack onto
            // this one.
            matrix.reset()
            matrix.postScale(scale, scale)
            // Translating after scaling keeps the screen offset from being scaled a second time.
            matrix.postTranslate(screenX, screenY)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw images by order.
        drawImages(canvas)
    }

    class LayerComparator : Comparator<CanvasImage> {
        override fun compare(o1: CanvasImage, o2: CanvasImage): Int {
            return compareValues(o1.z, o2.z)
        }
    }

    fun setImages(images: List<CanvasImage>) {
        this.images.clear()
        this.images.addAll(images)
    }
}
