/*
 * Base drawable for loading indicators: it owns one anti-aliased Paint, white by default, that
 * subclasses draw with. Colour, alpha and colour filter all go to that paint, while drawing and
 * animation are left to the subclass.
 */
package com.calrolin.uikit.widget;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A loading indicator drawn by a subclass with the paint, in the colour set here.
 */
public abstract class Indicator extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Indicator() {
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Requests a redraw so the new colour appears without waiting for an animation frame.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
