package guide

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import mi.b_2
import mi.c_2

/**
 * The rectangle is fixed in canvas pixels at construction time.
 */
class RoundRectSpotlightShape(
    private val top: Float,
    private val left: Float,
    private val height: Float,
    private val width: Float,
    private val cornerRadius: Float,
    private val duration: Long = b_2.c.a(),
    private val interpolator: TimeInterpolator = b_2.c.b()
) : c_2 {

    /**
     * point and anim are ignored, so the hole keeps the same size and place throughout the
     * animation.
     */
    override fun b(canvas: Canvas, point: PointF, anim: Float, paint: Paint) {
        val rectF = RectF(
            left,
            top,
            left + width,
            top + height
        )
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
    }

    override fun a(): TimeInterpolator {
        return interpolator
    }

    override fun getDuration(): Long {
        return duration
    }
}
