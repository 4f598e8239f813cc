package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * The picture cut to a mask shape: where the mask drawable is opaque the picture shows, the rest
 * is cleared. Without a mask the picture shows whole.
 */
public class MaskImageView extends AppCompatImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Drawable mask;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMaskRes(int maskRes) {
        mask = maskRes == 0 ? null : ContextCompat.getDrawable(getContext(), maskRes);
    }

    public void clearMask() {
        mask = null;
        invalidate();
    }

    /**
     * Shows the given picture under the given mask, as the mask list's previews do.
     */
    public void setMaskedBitmap(Bitmap bitmap, int maskRes) {
        setBitmap(bitmap);
        setImageBitmap(bitmap);
        setMaskRes(maskRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        Bitmap shape = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shapeCanvas = new Canvas(shape);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(shapeCanvas);
        canvas.drawBitmap(shape, 0, 0, maskPaint);
        shape.recycle();
        canvas.restoreToCount(layer);
    }
}
