// Stand-in for the TextDrawable library (com.amulyakhare:com.amulyakhare.textdrawable, not served
// here): the builder calls the app makes, drawing text on a plain, round or round-rect coloured
// background.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Corner radius of a round rect; negative draws a circle.
    private final int cornerRadius;
    // Text size in pixels; negative sizes the text to the shape.
    private final int fontSize;

    private TextDrawable(Builder builder, String text, int color, int cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.fontSize = builder.fontSize;
        this.text = builder.upperCase ? text.toUpperCase() : text;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float radius = Math.min(r.width(), r.height()) / 2f;
        if (cornerRadius < 0) {
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, shapePaint);
        } else {
            canvas.drawRoundRect(new android.graphics.RectF(r), cornerRadius, cornerRadius, shapePaint);
        }
        textPaint.setTextSize(fontSize < 0 ? radius : fontSize);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private boolean bold;
        private boolean upperCase;
        private int fontSize = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder toUpperCase() {
            upperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, text, color, 0);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color, -1);
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(this, text, color, radius);
        }
    }
}
