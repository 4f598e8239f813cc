/*
 * Draws a fixed rounded rectangle for a Spotlight cutout from the given top, left, height and
 * width. The target point and the animation progress are ignored, so the cutout does not move or
 * grow.
 */
package guide

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import spotlight.Shape

class RoundRectSpotlightShape(
    private val top: Float,
    private val left: Float,
    private val height: Float,
    private val width: Float,
    private val cornerRadius: Float,
    private val duration: Long = Shape.DEFAULT_DURATION,
    private val interpolator: TimeInterpolator = Shape.DEFAULT_INTERPOLATOR
) : Shape {

    override fun draw(canvas: Canvas, point: PointF, anim: Float, paint: Paint) {
        // RectF takes left, top, right, bottom; for example, left 10, top 795, width 1060 and
        // height 310 give (10, 795, 1070, 1105).
        val rectF = RectF(
            left,
            top,
            left + width,
            top + height
        )
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
    }

    override fun getInterpolator(): TimeInterpolator {
        return interpolator
    }

    override fun getDuration(): Long {
        return duration
    }
}
