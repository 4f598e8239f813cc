// Stand-in for Fresco's animated-gif module (com.facebook.fresco:animated-gif, which no Maven package here serves):
// Fresco's animated image factory looks this class up by name to decode GIFs. It decodes them with Glide's
// gifdecoder, which hands out each frame already drawn over the ones before it, so every frame covers the whole image.
package com.facebook.animated.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.factory.AnimatedImageDecoder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.nio.ByteBuffer;

public class GifImage implements AnimatedImageDecoder, AnimatedImage {
    private static final Paint REPLACE = new Paint(Paint.FILTER_BITMAP_FLAG);

    static {
        REPLACE.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private int size;
    private StandardGifDecoder decoder;
    private int[] durations;
    private Bitmap current;

    /** The decoder that Fresco creates by reflection. */
    public GifImage() {
    }

    private GifImage(byte[] data) {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
            throw new IllegalArgumentException("Not a GIF, or one without frames");
        }
        size = data.length;
        decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, ByteBuffer.wrap(data));
        durations = new int[decoder.getFrameCount()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = decoder.getDelay(i);
        }
    }

    /** The buffer goes back to Fresco's pool after this call, so the GIF is copied out of it. */
    @Override
    public AnimatedImage decodeFromByteBuffer(ByteBuffer buffer, ImageDecodeOptions options) {
        ByteBuffer bytes = buffer.duplicate();
        bytes.rewind();
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        return new GifImage(data);
    }

    /** Native memory needs Fresco's native library; the app keeps encoded images in Java buffers instead. */
    @Override
    public AnimatedImage decodeFromNativeMemory(long nativePtr, int sizeInBytes, ImageDecodeOptions options) {
        throw new UnsupportedOperationException("GIFs are decoded from Java buffers only (MemoryChunkType.BUFFER_MEMORY)");
    }

    /** Draws frame index, scaled to width x height, into the top left of target. */
    private synchronized void render(int index, int width, int height, Bitmap target) {
        if (index < decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        // Each frame is drawn over the ones before it: they are decoded in turn up to index.
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            current = decoder.getNextFrame();
        }
        if (current != null) {
            new Canvas(target).drawBitmap(current, null, new Rect(0, 0, width, height), REPLACE);
        }
    }

    @Override
    public synchronized void dispose() {
        decoder.clear();
        current = null;
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public int getFrameCount() {
        return durations.length;
    }

    @Override
    public int getDuration() {
        int total = 0;
        for (int duration : durations) {
            total += duration;
        }
        return total;
    }

    @Override
    public int[] getFrameDurations() {
        return durations.clone();
    }

    /** 0 (LOOP_COUNT_INFINITE) for a GIF that loops forever, else how many times it plays. */
    @Override
    public int getLoopCount() {
        return decoder.getTotalIterationCount();
    }

    @Override
    public AnimatedImageFrame getFrame(int index) {
        return new Frame(index);
    }

    @Override
    public boolean doesRenderSupportScaling() {
        return false;
    }

    @Override
    public int getSizeInBytes() {
        return size;
    }

    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int index) {
        return new AnimatedDrawableFrameInfo(index, 0, 0, getWidth(), getHeight(),
                AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND, AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
    }

    @Override
    public Bitmap.Config getAnimatedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /** One frame: the whole image as it stands at that frame. */
    private class Frame implements AnimatedImageFrame {
        private final int index;

        Frame(int index) {
            this.index = index;
        }

        @Override
        public void renderFrame(int width, int height, Bitmap bitmap) {
            render(index, width, height, bitmap);
        }

        @Override
        public void dispose() {
        }

        @Override
        public int getDurationMs() {
            return durations[index];
        }

        @Override
        public int getWidth() {
            return GifImage.this.getWidth();
        }

        @Override
        public int getHeight() {
            return GifImage.this.getHeight();
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 0;
        }
    }
}
