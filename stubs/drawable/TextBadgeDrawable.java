// Stand-in for the TextDrawable library's builder (not served by Maven Central): a coloured badge
// with centred text.
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A round badge of one colour with white text in its middle.
 */
public class TextBadgeDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;

    private TextBadgeDrawable(Builder builder, String label, int color) {
        this.label = label;
        fill.setColor(color);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        text.setTextSize(builder.fontSize);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int fontSize = 24;
        private boolean bold;

        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextBadgeDrawable build(String label, int color) {
            return new TextBadgeDrawable(this, label, color);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, fill);
        float y = b.exactCenterY() - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, b.exactCenterX(), y, text);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
