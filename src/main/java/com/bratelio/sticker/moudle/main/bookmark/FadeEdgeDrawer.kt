package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class FadeEdgeDrawer(
    internal val editable: Boolean,
    internal val radius: Float
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) {
        draw(drawScope)
    }

    fun draw(drawScope: ContentDrawScope) {
        drawScope.drawContent()
        // The four edge lines are drawn only when editable. Otherwise only drawContent runs.
        // Each line is radius wide and uses the fixed color below.
        if (editable) {
            val color = Color(4278225216L)
            val size = drawScope.size
            drawScope.drawLine(color, Offset(0.0f, 0.0f), Offset(size.width, 0.0f), radius)
            drawScope.drawLine(color, Offset(size.width, 0.0f), Offset(size.width, size.height), radius)
            drawScope.drawLine(color, Offset(0.0f, 0.0f), Offset(0.0f, size.height), radius)
            drawScope.drawLine(color, Offset(0.0f, size.height), Offset(size.width, size.height), radius)
        }
    }
}
