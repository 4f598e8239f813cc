/*
 * Picks a Compose Painter for a nullable Drawable and remembers it per drawable instance. It also
 * holds the main-thread Handler that DrawablePainter uses to schedule animation frames.
 */
package drawable.painter

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

object DrawablePainters {
    /**
     * Created on first access without synchronization, and bound to the main looper.
     */
    private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    val mainHandler: Handler
        get() = mainHandlerLazy.value

    @Composable
    fun rememberPainter(drawable: Drawable?): Painter {
        // Keyed on the drawable: the same instance keeps its painter, and a different instance
        // builds a new one.
        return remember(drawable) {
            if (drawable == null) {
                EmptyPainter
            } else if (drawable is BitmapDrawable) {
                // Bitmap and color drawables get static painters, so they skip DrawablePainter's
                // callback and lifecycle handling.
                BitmapPainter(drawable.bitmap.asImageBitmap())
            } else if (drawable is ColorDrawable) {
                ColorPainter(Color(drawable.color))
            } else {
                // mutate() keeps the alpha, filter and bounds changes made by the painter from
                // reaching other drawables that share this one's constant state.
                DrawablePainter(drawable.mutate())
            }
        }
    }
}
