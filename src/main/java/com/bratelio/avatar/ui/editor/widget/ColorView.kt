/*
 * Paints the current toning color as a horizontal gradient that fills the view inside a rounded
 * rectangle. The stops are sorted by offset, then padded so the gradient covers the full width.
 * Setting a new color triggers a redraw. A null color, or one with no stops, draws nothing.
 */
package com.bratelio.avatar.ui.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.calrolin.common.utils.DensityUtils
import com.bratelio.avatar.data.ToningColor

class ColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var toningColor: ToningColor? = null
        set(value) {
            field = value
            invalidate()
        }

    private val mPaint = Paint()

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
    }

    private fun drawGradient(canvas: Canvas) {
        // Stops are sorted and copied into a mutable list so padding stops can be inserted without
        // touching the source data.
        toningColor?.colors?.sortedWith(StopComparator())?.toMutableList()?.let {
            if (it.isNotEmpty()) {
                // make sure first color offset equals 0f;
                // make sure last color offset equals 1f.
                val firstColor = it.first()
                val lastColor = it.last()
                if (firstColor.offset > 0f) {
                    it.add(0, firstColor.copy(offset = 0f))
                }
                if (lastColor.offset < 1f) {
                    it.add(lastColor.copy(offset = 1f))
                }
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                val colors = it.map { c -> Color.parseColor(c.color) }.toIntArray()
                val positions = it.map { c -> c.offset }.toFloatArray()
                // The gradient runs left to right across the current width, and a new shader is
                // built on every draw.
                mPaint.shader = LinearGradient(
                    0f,
                    0f,
                    width.toFloat(),
                    0f,
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )
                // The corner radius is 6dp converted to pixels.
                val r = DensityUtils.dpToPx(6f)
                canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, mPaint)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGradient(canvas)
    }

    class StopComparator : Comparator<ToningColor.Color> {
        override fun compare(o1: ToningColor.Color, o2: ToningColor.Color): Int {
            return compareValues(o1.offset, o2.offset)
        }
    }
}
