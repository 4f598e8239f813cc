/*
 * After the image is drawn, a half-black layer is painted over it. When a mask is set, the mask's
 * shape is cut out of that layer with DST_OUT, so the picture shows undimmed inside the shape.
 * setMaskRes does not redraw, so a new mask appears on the next draw.
 */
package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * The shade over what a mask cuts away: the view is dimmed everywhere except inside the mask
 * shape, so the kept part of the picture stands out.
 */
public class MaskForegroundImageView extends AppCompatImageView {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;

    public MaskForegroundImageView(Context context) {
        this(context, null);
    }

    public MaskForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With DST_OUT, wherever this paint's layer is opaque, the layer below it is erased.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setMaskRes(int maskRes) {
        mask = maskRes == 0 ? null : ContextCompat.getDrawable(getContext(), maskRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Alpha 128 of 255 dims the picture to about half.
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        mask.setBounds(0, 0, getWidth(), getHeight());
        // The mask is drawn into its own layer, and this paint's DST_OUT erases the dim wherever
        // the mask is opaque when that layer is restored.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), clearPaint);
        mask.draw(canvas);
        canvas.restoreToCount(saved);
        canvas.restoreToCount(layer);
    }
}
