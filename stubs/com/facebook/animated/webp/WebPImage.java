// Stand-in for Fresco's animated-webp module (com.facebook.fresco:animated-webp, whose native library the JVM cannot
// load): Fresco's animated image factory looks this class up by name to decode animated WebPs, and the app reads WebP
// files with it. It reads the RIFF chunks for the canvas, loop count and each frame's place, size, time, blending and
// disposal; each frame's own image is decoded by Android's WebP codec.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.factory.AnimatedImageDecoder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebPImage implements AnimatedImage, AnimatedImageDecoder {
    private int width;
    private int height;
    private int loopCount;
    private int size;
    private WebPFrame[] frames;

    /** The decoder that Fresco creates by reflection. */
    public WebPImage() {
    }

    private WebPImage(byte[] data) {
        if (data.length < 12 || !id(data, 0).equals("RIFF") || !id(data, 8).equals("WEBP")) {
            throw new IllegalArgumentException("Not a WebP");
        }
        size = data.length;
        ByteBuffer bytes = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        boolean animated = false;
        List<WebPFrame> list = new ArrayList<>();
        for (int at = 12, length; at + 8 <= data.length; at += 8 + length + (length & 1)) {
            length = bytes.getInt(at + 4);
            String id = id(data, at);
            if (id.equals("VP8X")) {
                animated = (data[at + 8] & 2) != 0;
                width = int24(data, at + 12) + 1;
                height = int24(data, at + 15) + 1;
            } else if (id.equals("ANIM")) {
                loopCount = bytes.getShort(at + 12) & 0xffff;
            } else if (id.equals("ANMF")) {
                // x/2, y/2, width-1, height-1 and duration (3 bytes each), flags, then the frame's image chunks.
                int frameWidth = int24(data, at + 14) + 1;
                int frameHeight = int24(data, at + 17) + 1;
                list.add(new WebPFrame(int24(data, at + 8) * 2, int24(data, at + 11) * 2, frameWidth, frameHeight,
                        int24(data, at + 20), data[at + 23], still(data, at + 24, at + 8 + length, frameWidth, frameHeight)));
            }
        }
        if (animated) {
            frames = list.toArray(new WebPFrame[0]);
        } else {
            // A still image: one frame covering the canvas, with no duration.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
            frames = new WebPFrame[]{new WebPFrame(0, 0, width, height, 0, 2, data)};
        }
    }

    public static WebPImage createFromByteArray(byte[] bytes, ImageDecodeOptions options) {
        return new WebPImage(bytes);
    }

    /** The buffer goes back to Fresco's pool after this call, so the WebP is copied out of it. */
    @Override
    public AnimatedImage decodeFromByteBuffer(ByteBuffer byteBuffer, ImageDecodeOptions options) {
        ByteBuffer bytes = byteBuffer.duplicate();
        bytes.rewind();
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        return new WebPImage(data);
    }

    /** Native memory needs Fresco's native library; the app keeps encoded images in Java buffers instead. */
    @Override
    public AnimatedImage decodeFromNativeMemory(long nativePtr, int sizeInBytes, ImageDecodeOptions options) {
        throw new UnsupportedOperationException("WebPs are decoded from Java buffers only (MemoryChunkType.BUFFER_MEMORY)");
    }

    /** The frames are read from Java memory when drawn: nothing to free. */
    @Override
    public void dispose() {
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
    public int getFrameCount() {
        return frames.length;
    }

    @Override
    public int getDuration() {
        int total = 0;
        for (WebPFrame frame : frames) {
            total += frame.getDurationMs();
        }
        return total;
    }

    @Override
    public int[] getFrameDurations() {
        int[] durations = new int[frames.length];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = frames[i].getDurationMs();
        }
        return durations;
    }

    /** The ANIM chunk's loop count: 0 (LOOP_COUNT_INFINITE) for an animation that loops forever. */
    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public WebPFrame getFrame(int frameNumber) {
        return frames[frameNumber];
    }

    @Override
    public int getSizeInBytes() {
        return size;
    }

    @Override
    public boolean doesRenderSupportScaling() {
        return true;
    }

    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        WebPFrame frame = frames[frameNumber];
        return new AnimatedDrawableFrameInfo(frameNumber, frame.getXOffset(), frame.getYOffset(), frame.getWidth(), frame.getHeight(),
                frame.isBlendWithPreviousFrame() ? AnimatedDrawableFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS
                        : AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND,
                frame.shouldDisposeToBackgroundColor() ? AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
                        : AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
    }

    @Override
    public Bitmap.Config getAnimatedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /** A frame's image chunks, data[from..to), as a still WebP file; an ALPH chunk needs a VP8X header with the alpha flag. */
    private static byte[] still(byte[] data, int from, int to, int width, int height) {
        boolean alpha = id(data, from).equals("ALPH");
        ByteBuffer file = ByteBuffer.allocate(12 + (alpha ? 18 : 0) + to - from).order(ByteOrder.LITTLE_ENDIAN);
        file.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(file.capacity() - 8).put("WEBP".getBytes(StandardCharsets.US_ASCII));
        if (alpha) {
            file.put("VP8X".getBytes(StandardCharsets.US_ASCII)).putInt(10).putInt(0x10)
                    .putShort((short) (width - 1)).put((byte) ((width - 1) >> 16))
                    .putShort((short) (height - 1)).put((byte) ((height - 1) >> 16));
        }
        return file.put(data, from, to - from).array();
    }

    private static String id(byte[] data, int at) {
        return new String(data, at, 4, StandardCharsets.US_ASCII);
    }

    private static int int24(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16;
    }
}
