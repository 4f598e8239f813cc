/*
 * Works out each line's width from the TextView's layout, or by measuring the text when there is
 * no layout yet. It places a padded rectangle by the absolute horizontal gravity and fills it
 * using the Paint it is handed, restoring that Paint's colour and style and clearing its shader
 * afterwards. One RectF is reused across calls.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.LineBackgroundSpan;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Paints a rounded background behind each line of a text, in the line's own width plus padding,
 * with the fill's colour or gradient spread over the whole view (width by height). The text itself
 * is painted transparent, so only the background shows.
 */
public class TextBgSpan implements LineBackgroundSpan {
    private final TextView view;
    private final int gravity;
    private final int layoutDirection;
    private final GradientFill fill;
    private final int width;
    private final int height;
    private final int padding;
    private final RectF rect = new RectF();

    public TextBgSpan(TextView view, int gravity, int layoutDirection, GradientFill fill, int width, int height, int padding) {
        this.view = view;
        this.gravity = gravity;
        this.layoutDirection = layoutDirection;
        this.fill = fill;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint, int left, int right, int top, int baseline,
                               int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        Layout layout = view.getLayout();
        float lineWidth = layout != null ? layout.getLineWidth(lineNumber) : paint.measureText(text, start, end);
        // Empty lines get no background.
        if (lineWidth <= 0) {
            return;
        }
        // Resolving against layoutDirection maps START and END to a concrete side before the
        // horizontal bits are masked out.
        int horizontal = Gravity.getAbsoluteGravity(gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float l;
        // Left keeps the line's left edge; right puts the box's right edge at right; any other
        // value centres it, e.g. left 0, right 200, line width 100 and padding 10 give a box from
        // 40 to 160.
        if (horizontal == Gravity.LEFT) {
            l = left;
        } else if (horizontal == Gravity.RIGHT) {
            l = right - lineWidth - 2 * padding;
        } else {
            l = left + (right - left - lineWidth) / 2f - padding;
        }
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        if (fill.isGradient()) {
            // The gradient is sized by the width and height given at construction, each clamped to
            // at least 1, not by the line's box.
            paint.setShader(fill.createGradient(Math.max(width, 1), Math.max(height, 1)));
        } else {
            paint.setColor(fill.getStartColor());
        }
        rect.set(l, top, l + lineWidth + 2 * padding, bottom);
        // The corner radius is a quarter of the line's height, e.g. 8 for a 32-pixel line.
        float radius = (bottom - top) / 4f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The same Paint is used to draw the text, so its shader, colour and style are reset
        // before returning.
        paint.setShader(null);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
