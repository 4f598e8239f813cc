/*
 * Adapts an Android Drawable to a Compose Painter, so it can be drawn by Compose and redrawn when
 * the drawable changes. Invalidations from the drawable go through a Drawable.Callback, which
 * increments a Compose state counter. onDraw reads that counter, so each increment schedules a
 * redraw. The RememberObserver methods attach the callback, show the drawable and start its
 * animation when remembered. They undo these steps in reverse order when it is forgotten or
 * abandoned.
 */
package drawable.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.withSave
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

class DrawablePainter(
    val drawable: Drawable
)  : Painter(), RememberObserver {

    /**
     * Its value is never used. It exists only so that onDraw reads it and each increment
     * invalidates the draw.
     */
    private var invalidateCount by mutableStateOf(0)
    /**
     * Built on first use, and then the same callback object is reused for every remember cycle.
     * Drawable keeps its callback only through a weak reference, so this field holds the strong
     * one.
     */
    private val callbackLazy: Lazy<Drawable.Callback> = lazy {
        InvalidateCallback()
    }
    private val callback: Drawable.Callback
        get() = callbackLazy.value

    init {
        // A Drawable reports -1 for a dimension it has no intrinsic size for. Such a drawable
        // keeps its bounds until onDraw sets them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        // The callback is attached first so that invalidations and frame scheduling caused by
        // setVisible and start() reach this painter.
        drawable.callback = callback
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    override fun onForgotten() {
        // This is the reverse of onRemembered. The callback is detached last, so stopping can
        // still unschedule its runnables through the handler.
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun onAbandoned() {
        // Remembering never completed, but the same teardown runs.
        onForgotten()
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps 0..1 onto 0..255, rounding half up. For example, 0.5 gives 127.5, which becomes
        // 128. Returning true tells Painter the alpha is applied here.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        // A null filter clears any filter already set on the drawable.
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Drawable.setLayoutDirection is only available from API 23, and its own result is
        // returned. Earlier versions report that the direction was not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return drawable.setLayoutDirection(
                when (layoutDirection) {
                    LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                    LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
                }
            )
        } else {
            return false
        }
    }

    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Reading invalidateCount triggers a read subscription.
            invalidateCount
            // Bounds follow the current draw size, rounded to whole pixels. For example, a 100.4 x
            // 50.6 area gives bounds of 100 x 51.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            // The canvas state is restored afterwards, so transforms or clips the drawable applies
            // do not leak into later drawing.
            canvas.withSave {
                drawable.draw(canvas.nativeCanvas)
            }
        }
    }

    private inner class InvalidateCallback : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            // Changes state that onDraw reads, so Compose redraws on the next frame.
            invalidateCount++
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
            // Posts to the main looper whatever thread schedules. Following the Drawable.Callback
            // contract, whenMillis is an uptime timestamp, which is what postAtTime expects.
            DrawablePainters.mainHandler.postAtTime(what, whenMillis)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            // Removes every pending post of this runnable from the shared handler.
            DrawablePainters.mainHandler.removeCallbacks(what)
        }
    }
}
