// Stand-in for a frame of Fresco's animated-webp module (see WebPImage): its place, size, time, blending and disposal as
// the file gives them, and its own image as a still WebP file that Android's codec decodes when the frame is drawn.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class WebPFrame implements AnimatedImageFrame {
    private static final Paint REPLACE = new Paint(Paint.FILTER_BITMAP_FLAG);

    static {
        REPLACE.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private final int xOffset;
    private final int yOffset;
    private final int width;
    private final int height;
    private final int duration;
    private final int flags;
    private final byte[] image;

    /** flags: the ANMF flags byte, bit 0 dispose to background, bit 1 do not blend. */
    WebPFrame(int xOffset, int yOffset, int width, int height, int duration, int flags, byte[] image) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.flags = flags;
        this.image = image;
    }

    @Override
    public void dispose() {
    }

    /** Draws this frame's own image, scaled to width x height, into the top left of bitmap. */
    @Override
    public void renderFrame(int width, int height, Bitmap bitmap) {
        Bitmap frame = BitmapFactory.decodeByteArray(image, 0, image.length);
        new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, width, height), REPLACE);
    }

    @Override
    public int getDurationMs() {
        return duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    public boolean shouldDisposeToBackgroundColor() {
        return (flags & 1) != 0;
    }

    public boolean isBlendWithPreviousFrame() {
        return (flags & 2) == 0;
    }
}
