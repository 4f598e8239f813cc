/*
 * Painter that draws nothing and has no intrinsic size, returned by rememberPainter for a null
 * drawable.
 */
package drawable.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

object EmptyPainter : Painter() {
    override fun DrawScope.onDraw() {
        // no-op
    }

    override val intrinsicSize: Size
        get() = Size.Unspecified
}
