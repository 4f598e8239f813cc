/*
 * Draws a colored, blurred shadow behind a composable by painting a fully transparent rounded
 * rectangle whose framework paint carries a shadow layer, so only the shadow shows.
 */
package app.ui.extensions

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp
) = composed {
    val shadowColor = color.copy(alpha = alpha).toArgb()
    // The same color at zero alpha, used as the rectangle's fill.
    val transparent = color.copy(alpha = 0f).toArgb()

    drawBehind(
        remember<DrawScope.() -> Unit>(transparent, blurRadius, offsetX, offsetY, shadowColor, borderRadius) {
            {
                val paint = Paint()
                val frameworkPaint = paint.asFrameworkPaint()
                frameworkPaint.color = transparent
                frameworkPaint.setShadowLayer(
                    blurRadius.toPx(),
                    offsetX.toPx(),
                    offsetY.toPx(),
                    shadowColor
                )
                // Covers the whole layout size from the origin; the shadow is drawn shifted by
                // offsetX and offsetY and blurred by blurRadius.
                drawContext.canvas.drawRoundRect(
                    0f, 0f,
                    size.width,
                    size.height,
                    borderRadius.toPx(),
                    borderRadius.toPx(),
                    paint
                )
            }
        }
    )
}
